package me.briterex.buttersKits.gui;

import java.util.ArrayList;
import java.util.List;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.models.PresetKit;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Lets admins pick the display material for a preset slot icon.
 * <p>
 * The choices are loaded from {@code config.yml} key {@code presets.display-items}
 * so you can freely add or remove materials without touching Java source.
 * <p>
 * If the list is empty or contains no valid materials, a fallback of
 * NETHER_STAR, APPLE, IRON_SWORD and DIAMOND_AXE is used.
 * <p>
 * Slot layout: choices fill slots 0–(N-1) in a row-compatible grid.
 * The last slot of the inventory is always the "Back" button.
 */
public class DisplayItemPickerGUI {

    /**
     * Appended after the visible title; isDisplayPicker matches it with contains, so any title
     * text in front still identifies this GUI.
     */
    public static final String TITLE_TAG = "\u00a70\u00a7k\u00a7rDISPLAY_PICKER";

    private final ButtersKits plugin;

    public DisplayItemPickerGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    /**
     * Opens the display item picker.
     * Slot count is calculated dynamically: choices + 1 (back button), rounded up to
     * the next multiple of 9.
     */
    public void open(Player player, String presetName) {
        List<Material> choices = loadChoicesFromConfig();

        // One extra slot is reserved for Back before rounding up to whole rows. For example, 4
        // choices need 5 slots, giving 1 row (9 slots, Back at 8), and 9 choices need 10 slots,
        // giving 2 rows (18 slots, Back at 17).
        int rows     = Math.max(1, (int) Math.ceil((choices.size() + 1) / 9.0));
        int invSize  = rows * 9;
        int backSlot = invSize - 1;

        String title = CC.color("&8Pick a Display Item") + TITLE_TAG;
        Inventory inv = Bukkit.createInventory(null, invSize, title);

        // Fill everything with dark filler first
        for (int i = 0; i < invSize; i++) inv.setItem(i, ItemBuilder.darkFiller());

        // Determine currently selected material
        PresetKit preset = plugin.getPresetKitManager().getPreset(presetName);
        // When no preset is found, NETHER_STAR counts as selected, so that choice gets the check
        // mark and the glow.
        Material current = preset != null
                ? preset.resolveDisplayMaterial()
                : Material.NETHER_STAR;

        // Populate choice slots
        for (int i = 0; i < choices.size() && i < backSlot; i++) {
            Material mat        = choices.get(i);
            // This is an enum identity comparison, so a material listed twice in the config shows
            // as selected in each of its slots.
            boolean  isCurrent  = mat == current;

            ItemBuilder builder = new ItemBuilder(mat)
                    .name((isCurrent ? "&a\u2714 " : "&7") + formatMaterial(mat.name()))
                    .lore(isCurrent
                            ? new String[]{"&a(Currently selected)", "", "&eClick to reselect"}
                            : new String[]{"&eClick to use as display icon"});

            if (isCurrent) builder.glow();
            inv.setItem(i, builder.build());
        }

        // Back button
        inv.setItem(backSlot, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                .name("&c\u2190 Back to Preset Editor")
                .build());

        // The session records the preset name for clicks in this GUI and replaces any earlier
        // session for the player.
        plugin.getGUIManager().setSession(player,
                new GUISession(GUIType.DISPLAY_ITEM_PICKER).presetName(presetName));
        player.openInventory(inv);
    }

    // ── Config loading ──

    private List<Material> loadChoicesFromConfig() {
        // getStringList gives an empty list when the key is missing, which falls through to the
        // defaults below.
        List<String> names = plugin.getConfig().getStringList("presets.display-items");
        List<Material> result = new ArrayList<>();
        for (String name : names) {
            try {
                // Names are upper-cased, so "diamond_axe" in the config matches DIAMOND_AXE.
                // Invalid names are logged and skipped, and duplicates are kept.
                result.add(Material.valueOf(name.toUpperCase()));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid material in presets.display-items: " + name);
            }
        }
        // Fallback defaults if config list is empty or all entries were invalid
        if (result.isEmpty()) {
            result.add(Material.NETHER_STAR);
            result.add(Material.APPLE);
            result.add(Material.IRON_SWORD);
            result.add(Material.DIAMOND_AXE);
        }
        return result;
    }

    // ── Helpers ──

    private static String formatMaterial(String name) {
        // "DIAMOND_AXE" becomes "Diamond Axe"; the empty-word check drops the gaps left by doubled
        // underscores.
        String[] words = name.toLowerCase().replace("_", " ").split(" ");
        StringBuilder sb = new StringBuilder();
        for (String w : words) if (!w.isEmpty())
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1)).append(" ");
        return sb.toString().trim();
    }

    /** Returns the slot for the back button given the actual inventory size. */
    public static int getBackSlot(int invSize) {
        // This matches open(), where Back is always the last slot.
        return invSize - 1;
    }

    public static boolean isDisplayPicker(String title) {
        return title != null && title.contains(TITLE_TAG);
    }
}
