package me.briterex.buttersKits.gui;

import java.util.Map;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.models.PlayerData;
import me.briterex.buttersKits.models.PresetKit;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Personal Preset Layout Editor — stores the player's preferred slot arrangement
 * of a preset kit WITHOUT changing the original preset items.
 *
 * Only items that already exist in the preset can be moved — no adding/removing.
 *
 * Layout (54 slots):
 *   Slots 0–40  : Kit items
 *   Slots 41–44 : Padding
 *   Slots 45–53 : Control bar
 *     45 = Back
 *     46 = Load This Kit
 *     47 = Reset to Original (clears personal layout)
 *     49 = Info
 *     53 = Save My Layout
 */
public class PersonalPresetLayoutGUI {

    /**
     * Matched with contains() in isPersonalLayout, so it must stay distinct from other GUIs' tags.
     */
    public static final String TITLE_TAG  = "\u00a70\u00a7k\u00a7rPERSONAL_LAYOUT";
    public static final int    CTRL_BACK  = 45;
    public static final int    CTRL_LOAD  = 46;
    public static final int    CTRL_RESET = 47;
    public static final int    CTRL_INFO  = 49;
    public static final int    CTRL_SAVE  = 53;

    private final ButtersKits plugin;

    public PersonalPresetLayoutGUI(ButtersKits plugin) { this.plugin = plugin; }

    /**
     * Open the personal-layout editor for a preset.
     * If the player already has a personal layout, load that; otherwise load the original preset items.
     */
    public void open(Player player, String presetName) {
        PresetKit preset = plugin.getPresetKitManager().getPreset(presetName);
        // For a missing preset, the player gets a message, and no inventory or session is opened.
        if (preset == null) {
            player.sendMessage(CC.color("&cPreset no longer exists."));
            return;
        }

        PlayerData data = plugin.getPlayerDataManager().get(player);

        // Determine which layout to show: personal if saved, else the preset original
        Map<Integer, ItemStack> layout = data.hasPersonalPresetLayout(presetName)
                ? data.getPersonalPresetLayout(presetName)
                : preset.getItems();

        // The saved personal layout takes priority over the preset's items. The preset's own items
        // are only read here, never written.
        String nameColor = preset.getNameColor();
        String title = CC.color("&8Layout: " + nameColor + preset.getName() + " &8[&7Personal&8]") + TITLE_TAG;
        Inventory inv = Bukkit.createInventory(null, 54, title);

        // Place items in their stored slots using the shared GUI conversion helper
        for (Map.Entry<Integer, ItemStack> entry : layout.entrySet()) {
            int playerSlot = entry.getKey();
            // Map keys are player inventory slots and must be converted before being placed.
            int guiSlot = KitEditorGUI.playerKitSlotToGuiSlot(playerSlot);
            // Results outside 0–40 are dropped silently, so no kit item can land in the padding or
            // control bar.
            if (guiSlot >= 0 && guiSlot <= 40) {
                // Cloned so the stack in the GUI is a separate object from the one held by the
                // preset or saved layout.
                inv.setItem(guiSlot, entry.getValue().clone());
            }
        }

        // Slots 41–44 are unused padding
        ItemStack armorFiller = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        // These are set after the items, so slots 41–44 always show padding.
        for (int i = 41; i <= 44; i++) inv.setItem(i, armorFiller);

        // Control bar fillers
        ItemStack ctrlFiller = ItemBuilder.darkFiller();
        for (int i = 45; i < 54; i++) inv.setItem(i, ctrlFiller);

        // Back
        inv.setItem(CTRL_BACK, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                .name("&c← Back to Presets")
                .lore("&7Return without saving")
                .build());

        // Load directly
        inv.setItem(CTRL_LOAD, new ItemBuilder(Material.LIME_STAINED_GLASS_PANE)
                .name("&a► Load This Kit")
                .lore("&7Equips this layout into your inventory.",
                      "&7(Uses your saved personal layout",
                      "&7if you have one.)",
                      "",
                      "&eClick to load now")
                .glow()
                .build());

        // Reset to original — removes the personal layout
        boolean hasPersonal = data.hasPersonalPresetLayout(presetName);
        // The button is always present, and only its last lore line reflects whether a personal
        // layout exists.
        inv.setItem(CTRL_RESET, new ItemBuilder(Material.ORANGE_DYE)
                .name("&6↺ Reset to Original")
                .lore("&7Removes your personal layout",
                      "&7and restores the original preset.",
                      "",
                      hasPersonal ? "&eShift-Click to reset" : "&7(no personal layout saved)")
                .build());

        // Info
        inv.setItem(CTRL_INFO, new ItemBuilder(Material.BOOK)
                .name("&eℹ How it works")
                .lore("&7Move items into any slot you want.",
                      "&7You cannot add new items —",
                      "&7only rearrange what is already here.",
                      "",
                      "&7Your layout only affects you.",
                      "&7The original preset is unchanged.",
                      "",
                      "&eClick Save when done.")
                .build());

        // Save layout
        inv.setItem(CTRL_SAVE, new ItemBuilder(Material.LIME_DYE)
                .name("&a✔ Save My Layout")
                .lore("&7Saves your personal arrangement.",
                      "&eClick to save")
                .glow()
                .build());

        // The session carries the preset name so the save, load and reset handlers know which
        // preset this view belongs to.
        plugin.getGUIManager().setSession(player,
                new GUISession(GUIType.PERSONAL_PRESET_LAYOUT).presetName(presetName));
        player.openInventory(inv);
    }

    /**
     * Null-safe, so a missing title returns false.
     */
    public static boolean isPersonalLayout(String title) {
        return title != null && title.contains(TITLE_TAG);
    }
}
