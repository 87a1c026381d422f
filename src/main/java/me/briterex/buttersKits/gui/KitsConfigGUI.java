package me.briterex.buttersKits.gui;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * The OP "Kits Config" dashboard.
 *
 * <p>A 36-slot hub that provides quick navigation to the major configuration sections:
 * <ul>
 *   <li><b>Edit Kit Room</b> — opens the Kit Room in edit mode.</li>
 *   <li><b>Premade Kits</b> — create, edit, or delete premade kits.</li>
 *   <li><b>Kit Claim Limits</b> — time limits + total claim limits for kit-claim kits.</li>
 *   <li><b>GUI Editor</b> — edit layout of any in-game GUI.</li>
 * </ul>
 */
public class KitsConfigGUI {

    /** Hidden colour-code tag for title detection. */
    public static final String TITLE_TAG = "\u00a70\u00a7k\u00a7rKITS_CONFIG";

    // ── Slot layout ──────────────────────────────────────────────────────
    public static final int SLOT_KITROOM   = 10; // Edit Kit Room (Edit Mode)
    /**
     * With 9 slots per row, 10, 13 and 16 sit in row 1 at columns 1, 4 and 7, and 19 sits in row 2
     * at column 1.
     */
    public static final int SLOT_PRESETS   = 13; // Premade Kits
    public static final int SLOT_LIMITS    = 16; // Kit Claim Limits
    public static final int SLOT_GUI_EDITOR = 19; // GUI Editor
    /**
     * Slot 35 is the last slot, bottom-right of the 4 rows.
     */
    public static final int SLOT_BACK      = 35; // Back

    private final ButtersKits plugin;

    /**
     * @param plugin The plugin instance.
     */
    public KitsConfigGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    // ── Open ──────────────────────────────────────────────────────────────

    /** Opens the Kits Config hub for the player. */
    public void open(Player player) {
        String title = CC.color("&6\uD83D\uDCE6 &lKits Config") + TITLE_TAG;
        // 36 slots means 4 rows, so every slot constant must stay below 36. All slots are filled
        // first and the buttons below overwrite their own slots.
        Inventory inv = Bukkit.createInventory(null, 36, title);

        // ── Fill background ───────────────────────────────────────────────
        for (int i = 0; i < 36; i++) inv.setItem(i, ItemBuilder.filler());

        // ── Edit Kit Room ─────────────────────────────────────────────────
        inv.setItem(SLOT_KITROOM, new ItemBuilder(Material.CHEST)
            .name("&6\uD83D\uDCE6 Edit Kit Room")
            .lore(
                "&7Open the Kit Room in edit mode",
                "&7to add, arrange, or remove items.",
                "",
                "&eClick to open Kit Room")
            .build());

        // ── Premade Kits ──────────────────────────────────────────────────
        inv.setItem(SLOT_PRESETS, new ItemBuilder(Material.BOOKSHELF)
            .name("&e\u2B50 Manage Premade Kits")
            .lore(
                "&7Create, edit, or delete premade kits",
                "&7that players can apply to their slots.",
                "",
                "&eClick to open Premade Kits")
            .build());

        // ── Kit Claim Limits ──────────────────────────────────────────────
        inv.setItem(SLOT_LIMITS, new ItemBuilder(Material.CLOCK)
            .name("&b\u23F1 Kit Claim Limits")
            .lore(
                "&7Set time limits and total claim limits",
                "&7for the Kit Claim mode kits.",
                "",
                "&eClick to manage claim kits (/ck)")
            .build());

        // ── GUI Editor ────────────────────────────────────────────────────
        inv.setItem(SLOT_GUI_EDITOR, new ItemBuilder(Material.PAINTING)
            .name("&d\uD83C\uDFA8 GUI Editor")
            .lore(
                "&7Customise the layout of any",
                "&7in-game GUI screen.",
                "&7(/k, /kit, Kitroom, Premade Kits)",
                "",
                "&eClick to open")
            .build());

        // ── Back ──────────────────────────────────────────────────────────
        inv.setItem(SLOT_BACK, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
            .name("&c\u2190 Back").build());

        // The session is set before the inventory opens.
        plugin.getGUIManager().setSession(player, new GUISession(GUIType.KITS_CONFIG));
        player.openInventory(inv);
    }

    // ── Static check ─────────────────────────────────────────────────────

    /** Returns true if the given title belongs to the Kits Config GUI. */
    public static boolean isKitsConfig(String title) {
        // The check uses contains. A null title gives false.
        return title != null && title.contains(TITLE_TAG);
    }
}
