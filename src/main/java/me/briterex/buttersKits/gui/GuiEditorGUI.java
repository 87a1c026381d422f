package me.briterex.buttersKits.gui;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * GUI Editor — a parent menu that groups GUI customisation tools for all
 * top-level kit GUIs. Placeholders only.
 * <p>
 * Slot layout (27-slot / 3-row):
 * <pre>
 * Slot  1  → ⚔ Main Menu      (/k /kit)
 * Slot  3  → 📦 Kit Room
 * Slot  5  → Kit Editor
 * Slot  7  → ⭐ Premade Kits Browser
 * Slot 26  → ← Back
 * All others → filler
 * </pre>
 */
public class GuiEditorGUI {

    /**
     * Appended after the visible title; isGuiEditor matches it with contains.
     */
    public static final String TITLE_TAG = "\u00a70\u00a7k\u00a7rGUI_EDITOR";

    // ── Slot constants ──
    public static final int SLOT_MAIN_MENU   = 1;
    /**
     * Slots 1, 3, 5 and 7 sit in the top row with filler between them. Every slot constant must
     * stay within 0–26.
     */
    public static final int SLOT_KIT_ROOM    = 3;
    public static final int SLOT_KIT_EDITOR  = 5;
    public static final int SLOT_PRESETS     = 7;
    /**
     * This is the last slot of the 27-slot inventory.
     */
    public static final int SLOT_BACK        = 26;

    private final ButtersKits plugin;

    public GuiEditorGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        String title = CC.color("&8\ud83c\udfa8 &lGUI Editor") + TITLE_TAG;
        // The size 27 must agree with the filler loop bound and with SLOT_BACK.
        Inventory inv = Bukkit.createInventory(null, 27, title);

        // Filler everywhere
        for (int i = 0; i < 27; i++) inv.setItem(i, ItemBuilder.filler());

        // ── Main Menu entry ──
        inv.setItem(SLOT_MAIN_MENU, new ItemBuilder(Material.COMPASS)
                .name("&e\u2694 Main Menu &8(/k /kit)")
                .lore("&7Customise the layout of the",
                      "&7main kit menu players see.",
                      "",
                      "&7&oComing Soon \u2014 1.0.7")
                .build());

        // ── Kit Room entry ──
        inv.setItem(SLOT_KIT_ROOM, new ItemBuilder(Material.CHEST)
                .name("&6\ud83d\udce6 Kit Room")
                .lore("&7Customise the Kit Room layout.",
                      "",
                      "&7&oComing Soon \u2014 1.0.7")
                .build());

        // ── Kit Editor entry ──
        inv.setItem(SLOT_KIT_EDITOR, new ItemBuilder(Material.WRITABLE_BOOK)
                .name("&bKit Editor")
                .lore("&7Customise the kit editor layout.",
                      "",
                      "&7&oComing Soon \u2014 1.0.7")
                .build());

        // ── Premade Kits entry ──
        inv.setItem(SLOT_PRESETS, new ItemBuilder(Material.BOOKSHELF)
                .name("&e\u2b50 Premade Kits Browser")
                .lore("&7Customise the premade kit browser.",
                      "",
                      "&7&oComing Soon \u2014 1.0.7")
                .build());

        // ── Back ──
        inv.setItem(SLOT_BACK, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                .name("&c\u2190 Back").build());

        // The session carries only the type, because no kit slot or preset applies to this menu.
        plugin.getGUIManager().setSession(player, new GUISession(GUIType.GUI_EDITOR));
        player.openInventory(inv);
    }

    public static boolean isGuiEditor(String title) {
        return title != null && title.contains(TITLE_TAG);
    }
}
