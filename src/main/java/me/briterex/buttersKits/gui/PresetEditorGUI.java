/*
 * Opens a 54-slot editor for one preset kit. The stored items fill the upper grid, slots 41–44
 * hold separator panes, and the bottom row holds the editing controls. If no preset with the given
 * name exists, a new PresetKit with that name is shown, so the same editor serves both creating
 * and editing. The session records the preset name so click handlers know which preset the buttons
 * act on.
 */
package me.briterex.buttersKits.gui;

import java.util.Map;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.models.PresetKit;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PresetEditorGUI {

    public static final String TITLE_TAG = "§0§k§rPRESET_EDITOR";

    // Control-bar slot constants (internal slots 45-53)
    public static final int CTRL_BACK    = 45;
    public static final int CTRL_KITROOM = 46;
    public static final int CTRL_DISPLAY = 47;
    public static final int CTRL_COLOR   = 48;
    public static final int CTRL_RENAME  = 49;
    public static final int CTRL_IMPORT  = 50;
    /**
     * Slot 51 has no constant and keeps the dark filler between the import and delete buttons.
     */
    public static final int CTRL_DELETE  = 52;
    public static final int CTRL_SAVE    = 53;

    private final ButtersKits plugin;

    public PresetEditorGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    public void open(Player player, String presetName) {
        PresetKit preset = plugin.getPresetKitManager().getPreset(presetName);
        if (preset == null) {
            // Nothing in this method adds the new preset to the manager; it is used only to build
            // the view.
            preset = new PresetKit(presetName);
        }

        String nameColor = preset.getNameColor();
        // Only the prefix and the colour code go through CC.color. The preset name is appended
        // afterwards, so any & codes in the name are not translated in the title.
        String title = CC.color("&8⭐ &lPreset: &r" + nameColor) + preset.getName() + TITLE_TAG;
        Inventory inv = Bukkit.createInventory(null, 54, title);

        // ── Populate stored items ──────────────────────────────────────────
        for (Map.Entry<Integer, ItemStack> entry : preset.getItems().entrySet()) {
            // Stored keys are player-inventory slots, which KitEditorGUI converts to editor slots.
            // A negative result means the key has no place in the grid, and that item is skipped.
            // Each stack is cloned, so changes made in the open inventory do not affect the stored
            // stack.
            int guiSlot = KitEditorGUI.playerKitSlotToGuiSlot(entry.getKey());
            if (guiSlot >= 0) inv.setItem(guiSlot, entry.getValue().clone());
        }

        // ── Armor column separators (slots 41-44) ────────────────────────
        ItemStack armorFiller = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        // These panes are set after the stored items, so any item mapped to slots 41–44 is covered
        // by them.
        for (int i = 41; i <= 44; i++) inv.setItem(i, armorFiller);

        // ── Control bar (slots 45-53) ────────────────────────────────────
        ItemStack ctrlFiller = ItemBuilder.darkFiller();
        for (int i = 45; i < 54; i++) inv.setItem(i, ctrlFiller);

        inv.setItem(CTRL_BACK, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                .name("&c← Back to Presets").build());

        inv.setItem(CTRL_KITROOM, new ItemBuilder(Material.CHEST)
                .name("&6📦 Open Kit Room")
                .lore("&7Browse items to add to this preset.")
                .build());

        Material displayMat = preset.resolveDisplayMaterial();
        // displayMat.name() shows the enum constant name, such as DIAMOND_SWORD, as the current
        // value.
        inv.setItem(CTRL_DISPLAY, new ItemBuilder(displayMat)
                .name("&6Change Display Item")
                .lore("&7Currently: &f" + displayMat.name(),
                      "&7This is the icon shown in the preset browser.",
                      "",
                      "&eClick to choose a different item")
                .build());

        inv.setItem(CTRL_COLOR, new ItemBuilder(Material.CYAN_DYE)
                .name("&bChange Name Color")
                .lore("&7Currently: &f" + nameColor,
                      "&7Preview: " + nameColor + preset.getName(),
                      "",
                      "&eClick to open color picker")
                .glow()
                .build());

        inv.setItem(CTRL_RENAME, new ItemBuilder(Material.NAME_TAG)
                .name("&e✎ Rename Preset")
                .lore("&7Current: " + nameColor + preset.getName(),
                      "&eClick to type new name in chat")
                .build());

        inv.setItem(CTRL_IMPORT, new ItemBuilder(Material.HOPPER)
                .name("&b⬆ Import from Inventory")
                .lore("&7Copies your current inventory,",
                      "&7armor, and offhand into this preset.",
                      "",
                      "&eClick to import")
                .build());

        inv.setItem(CTRL_DELETE, new ItemBuilder(Material.BARRIER)
                .name("&c✖ Delete Preset")
                .lore("&cShift-Click to permanently delete this preset.")
                .build());

        inv.setItem(CTRL_SAVE, new ItemBuilder(Material.LIME_DYE)
                .name("&a✔ Save Preset")
                .lore("&7Save this preset for all players.",
                      "&eClick to save")
                .glow()
                .build());

        // The session stores the name as passed in, which is also the key used with getPreset
        // above.
        plugin.getGUIManager().setSession(player, new GUISession(GUIType.PRESET_EDITOR).presetName(presetName));
        player.openInventory(inv);
    }

    public static boolean isPresetEditor(String title) {
        return title != null && title.contains(TITLE_TAG);
    }
}
