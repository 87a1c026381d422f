package me.briterex.buttersKits.gui;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.models.PlayerData;
import me.briterex.buttersKits.models.PlayerKit;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * A mini 9-slot GUI for choosing which kit slot (1-9) to apply a premade preset to.
 *
 * <p>Each slot shows the kit's name and item count.
 */
public class KitSlotSelectorGUI {

    /** Hidden tag that uniquely identifies this GUI in its title. */
    public static final String TITLE_TAG = "\u00a70\u00a7k\u00a7rKIT_SELECTOR";

    private final ButtersKits plugin;

    /**
     * @param plugin The plugin instance.
     */
    public KitSlotSelectorGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    // ── Public open method ────────────────────────────────────────────────

    /**
     * Opens the kit slot selector for the given preset.
     *
     * @param player     The player.
     * @param presetName The premade kit name being applied.
     */
    public void open(Player player, String presetName) {
        String title = CC.color("&8Apply to which kit? &7(Click one)") + TITLE_TAG;
        // There are 9 slots, one per kit.
        Inventory inv = Bukkit.createInventory(null, 9, title);

        PlayerData data = plugin.getPlayerDataManager().get(player);

        for (int s = 0; s < 9; s++) {
            // GUI slot s shows kit slot s + 1, so slot 0 is Kit 1.
            int kitSlot = s + 1;
            PlayerKit kit = data.getKit(kitSlot);
            // Empty kits get gray dye and "(empty)". Others get lime dye and their stored entry
            // count.
            boolean empty = kit.isEmpty();

            inv.setItem(s, new ItemBuilder(empty ? Material.GRAY_DYE : Material.LIME_DYE)
                .name("&eKit " + kitSlot + " &8\u2014 &f" + CC.color(kit.getName()))
                .lore(
                    empty ? "&7(empty)" : "&7Items: &f" + kit.getItems().size(),
                    "",
                    "&eClick to apply &f" + presetName + "&e here")
                .build());
        }

        // The preset name is kept in a PRESET_BROWSER session.
        plugin.getGUIManager().setSession(player,
            new GUISession(GUIType.PRESET_BROWSER).presetName(presetName));
        player.openInventory(inv);
    }

    // ── Static check ─────────────────────────────────────────────────────

    /**
     * Tests whether the given title belongs to this GUI.
     *
     * @param title The inventory title.
     * @return {@code true} if it is the kit slot selector.
     */
    public static boolean isKitSelector(String title) {
        // The check uses contains, so the visible text before the tag can change freely. A null
        // title gives false.
        return title != null && title.contains(TITLE_TAG);
    }
}
