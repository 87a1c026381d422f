package me.briterex.buttersKits.gui;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * The kit type selector GUI — lets the OP choose which kit system to configure.
 *
 * <p>Two options:
 * <ul>
 *   <li><b>Virtual Kitroom</b> — the standard personal kit system.</li>
 *   <li><b>Kit Claim</b> — players claim OP-created kits using /k or /kit.</li>
 * </ul>
 *
 * <p>The level is stored in the GUI title (and in the session).
 * Format: {@code TITLE_TAG + ":" + level}
 */
public class KitTypeSelectGUI {

    /** Hidden tag that uniquely identifies this GUI. */
    public static final String TITLE_TAG = "\u00a70\u00a7k\u00a7rKIT_TYPE_SEL";

    // ── Slot layout (9 slots) ─────────────────────────────────────────────
    public static final int SLOT_VKR  = 2;
    public static final int SLOT_KC   = 6;
    public static final int SLOT_BACK = 8;

    private final ButtersKits plugin;
    private final String      level;

    /**
     * @param plugin The plugin instance.
     * @param level  Kit level string.
     */
    public KitTypeSelectGUI(ButtersKits plugin, String level) {
        this.plugin = plugin;
        this.level  = level;
    }

    // ── Open ──────────────────────────────────────────────────────────────

    /** Opens the kit type selector. */
    public void open(Player player) {
        // The level follows the tag after ":" so extractLevel can read it back. For example, level
        // "pro" gives "...KIT_TYPE_SEL:pro".
        String title = CC.color("&8Choose Kit Type to Configure") + TITLE_TAG + ":" + level;
        Inventory inv = Bukkit.createInventory(null, 9, title);

        String current   = plugin.getConfig().getString("kit-type", "VIRTUAL_KITROOM");
        // Any value other than exactly VIRTUAL_KITROOM counts as Kit Claim active, so exactly one
        // of the two options glows.
        boolean vkrActive = current.equals("VIRTUAL_KITROOM");

        // ── Virtual Kitroom ───────────────────────────────────────────────
        ItemBuilder vkr = new ItemBuilder(Material.CHEST)
            .name("&6&l Virtual Kitroom")
            .lore(
                "&7The standard personal kit system.",
                "&7Players build and load their own kits.",
                "",
                vkrActive ? "&a\u25CF Currently Active" : "&7\u25CB Inactive",
                "",
                "&eClick to configure Virtual Kitroom settings");
        if (vkrActive) vkr.glow();
        inv.setItem(SLOT_VKR, vkr.build());

        // ── Kit Claim ─────────────────────────────────────────────────────
        ItemBuilder kc = new ItemBuilder(Material.DISPENSER)
            .name("&b&l Kit Claim")
            .lore(
                "&7Players claim OP-created kits",
                "&7using /k or /kit.",
                "",
                !vkrActive ? "&a\u25CF Currently Active" : "&7\u25CB Inactive",
                "",
                "&eClick to configure Kit Claim settings");
        if (!vkrActive) kc.glow();
        inv.setItem(SLOT_KC, kc.build());

        // ── Back ──────────────────────────────────────────────────────────
        inv.setItem(SLOT_BACK, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
            .name("&c\u2190 Back").build());

        // ── Fill remaining ────────────────────────────────────────────────
        for (int i = 0; i < 9; i++) {
            // Only empty slots get filler, so the buttons in slots 2, 6 and 8 are kept.
            if (inv.getItem(i) == null) inv.setItem(i, ItemBuilder.filler());
        }

        // The level is also stored in the session's presetName field.
        plugin.getGUIManager().setSession(player,
            new GUISession(GUIType.KIT_TYPE_SELECT).presetName(level));
        player.openInventory(inv);
    }

    // ── Static helpers ────────────────────────────────────────────────────

    /** Returns true if the given title belongs to this GUI. */
    public static boolean isKitTypeSelect(String title) {
        // The check uses contains, so the ":level" suffix does not stop a match.
        return title != null && title.contains(TITLE_TAG);
    }

    /**
     * Extracts the kit level from the GUI title.
     * The level is appended after {@link #TITLE_TAG} separated by {@code ":"}.
     *
     * @param title The inventory title string.
     * @return The level string, or {@code "beginner"} if none is found.
     */
    public static String extractLevel(String title) {
        // A null title, a missing tag, or no ":" right after the tag all give "beginner".
        if (title == null) return "beginner";
        int idx = title.indexOf(TITLE_TAG);
        if (idx < 0) return "beginner";
        String after = title.substring(idx + TITLE_TAG.length());
        // Everything after the first ":" is returned, including any further colons. A bare ":"
        // returns an empty string.
        return after.startsWith(":") ? after.substring(1) : "beginner";
    }
}
