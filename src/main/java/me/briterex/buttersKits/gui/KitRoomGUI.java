package me.briterex.buttersKits.gui;

import java.util.Map;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The Kit Room GUI (54 slots = 6 rows).
 *
 * <p>Slots 0–44 (rows 0-4): ordered item content for the current page.
 * <p>Slots 45–53 (row 5):   navigation bar.
 *
 * <p>Visual modes (controlled by {@code kitroom-mode} in config):
 * <ul>
 *   <li>{@code PAGE_ICONS} — 5 tabbed pages with item icons in the nav bar.</li>
 *   <li>Any other value — numbered pages with Previous / Next arrows.</li>
 * </ul>
 *
 * <p><b>Nav bar — PAGE_ICONS mode</b>:
 * <ul>
 *   <li>45 – Back to Kit Menu</li>
 *   <li>46 – Refill page (restore saved state)</li>
 *   <li>47–51 – Page tabs 1–5</li>
 *   <li>52 – (empty — glass filler)</li>
 *   <li>53 – Edit mode toggle (op only)</li>
 * </ul>
 *
 * <p><b>Nav bar — page-turn mode</b>:
 * <ul>
 *   <li>45 – Previous arrow (or red-glass if no previous)</li>
 *   <li>46–48 – (glass filler; 47 is Save Page for ops)</li>
 *   <li>49 – Page number book</li>
 *   <li>50–51 – (empty — glass filler)</li>
 *   <li>52 – Back</li>
 *   <li>53 – Next arrow (or red-glass if at max page)</li>
 * </ul>
 */
public class KitRoomGUI {

    /** Hidden colour-code tag for title detection. */
    public static final String TITLE_TAG = "\u00a70\u00a7k\u00a7rKIT_ROOM";

    /** Number of item-content slots. */
    public static final int CONTENT_SIZE =  45; // slots 0-44

    // ── Nav-bar slot constants ────────────────────────────────────────────

    // Shared
    public static final int PI_BACK    = 45;
    public static final int PI_REFILL  = 46;   // PAGE_ICONS: refill page

    // PAGE_ICONS — tab slots
    public static final int PI_BASICS    = 47;
    public static final int PI_UTILS     = 48;
    public static final int PI_POTIONS   = 49;
    public static final int PI_CRYSTAL   = 50;
    public static final int PI_MISC      = 51;
    public static final int PI_GLASS     = 52;   // filler
    public static final int PI_EDIT      = 53;   // edit mode

    // Page-turn — navigation slots
    public static final int PT_PREV      = 45;
    /**
     * Slots are shared between modes: 45 is Back in icon mode but Previous in page-turn mode, and
     * 47 is the Basics tab but Save Page. What a click means depends on which mode built the bar.
     */
    public static final int PT_SAVE      = 47;   // shift-click only (OP)
    public static final int PT_INFO      = 49;
    public static final int PT_BACK      = 52;
    public static final int PT_NEXT      = 53;

    // Page-to-tab-slot mapping (page index → slot)
    public static final int[] PAGE_TO_SLOT = {0, PI_BASICS, PI_UTILS, PI_POTIONS, PI_CRYSTAL, PI_MISC};

    private final ButtersKits plugin;

    /**
     * @param plugin The plugin instance.
     */
    public KitRoomGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    // ── Public open methods ───────────────────────────────────────────────

    /**
     * Opens the Kit Room on the given page for the player, with edit mode off.
     *
     * @param player The player.
     * @param page   1-indexed page number.
     */
    public void open(Player player, int page) {
        open(player, page, false);
    }

    /**
     * Opens (or re-renders) the Kit Room on the given page, applying or clearing edit mode.
     * In edit mode the title is tagged as editing and the edit toggle shows as on.
     *
     * @param player   The player.
     * @param page     1-indexed page number.
     * @param editMode Whether edit mode is on.
     */
    public void open(Player player, int page, boolean editMode) {
        boolean isOp    = player.isOp();
        // The comparison is exact and case-sensitive, so "page_icons" selects page-turn mode. A
        // missing key defaults to PAGE_ICONS.
        boolean icons   = plugin.getConfig().getString("kitroom-mode", "PAGE_ICONS").equals("PAGE_ICONS");
        // Icon mode is fixed at 5 pages, one per tab. Page-turn mode reads the limit from config,
        // defaulting to 3.
        int     maxPages = icons ? 5 : plugin.getConfig().getInt("max-kitroom-pages", 3);

        String rawTitle = plugin.getConfig().getString("titles.kit-room", "&8\uD83D\uDCE6 &lKit Room");
        String modeTag  = editMode ? CC.color(" &7[&cEditing&7]") : "";
        // Only page-turn mode shows a counter, for example " | Page 2/3". The tag always goes last
        // so isKitRoom can find it.
        String title    = CC.color(rawTitle) + modeTag
                + (icons ? "" : CC.color(" &8| &7Page " + page + "/" + maxPages))
                + TITLE_TAG;

        Inventory inv = Bukkit.createInventory(null, 54, title);

        // ── Items (content slots 0-44) ────────────────────────────────────
        Map<Integer, ItemStack> pageItems = plugin.getKitRoomManager().getPage(page);
        for (Map.Entry<Integer, ItemStack> e : pageItems.entrySet()) {
            // Keys of 45 or more are dropped, so stored items never cover the nav bar.
            if (e.getKey() < CONTENT_SIZE)
                inv.setItem(e.getKey(), e.getValue().clone());
        }

        // ── Bottom bar (slots 45-53) ──────────────────────────────────────
        ItemStack navGlass = ItemBuilder.darkFiller();
        // The bar is filled first and the nav builders overwrite chosen slots. In icon mode slot
        // 52, and slot 53 for non-ops, stay filler.
        for (int i = 45; i < 54; i++) inv.setItem(i, navGlass);

        // This uses the same mode test as isIconsMode. The two must stay in step.
        if (icons) {
            buildIconNav(inv, player, page, editMode, isOp);
        } else {
            buildTurnNav(inv, player, page, isOp, maxPages);
        }

        // Edit mode is carried in the session's kit slot (1 = on, 0 = off).
        plugin.getGUIManager().setSession(player, new GUISession(GUIType.KIT_ROOM)
                .page(page).kitSlot(editMode ? 1 : 0));
        player.openInventory(inv);
    }

    // ── Icon-mode navigation bar ──────────────────────────────────────────

    private void buildIconNav(Inventory inv, Player player, int page, boolean editMode, boolean isOp) {

        // Slot 45 — Back
        inv.setItem(PI_BACK, new ItemBuilder(
                resolveIconMat("kitroom.page-icons.back", Material.RED_STAINED_GLASS_PANE))
                .name("&c\u2190 Back to Kit Menu")
                .build());

        // Slot 46 — Refill page
        inv.setItem(PI_REFILL, new ItemBuilder(
                resolveIconMat("kitroom.page-icons.refill", Material.BEACON))
                .name("&a\u27F3 Refill Page")
                .lore("&7Restore this page to its last saved state.")
                .build());

        // Slots 47-51 — Page tabs
        buildPageTab(inv, PI_BASICS,  1, page, "kitroom.page-icons.basics",   Material.WOODEN_SWORD,
                     plugin.getConfig().getString("kitroom.page-names.basics",    "&7Basics"));
        buildPageTab(inv, PI_UTILS,   2, page, "kitroom.page-icons.utilities",Material.LAVA_BUCKET,
                     plugin.getConfig().getString("kitroom.page-names.utilities", "&6Utilities"));
        buildPageTab(inv, PI_POTIONS, 3, page, "kitroom.page-icons.potions",  Material.SPLASH_POTION,
                     plugin.getConfig().getString("kitroom.page-names.potions",   "&dPotions"));
        buildPageTab(inv, PI_CRYSTAL, 4, page, "kitroom.page-icons.crystal",  Material.END_CRYSTAL,
                     plugin.getConfig().getString("kitroom.page-names.crystal",   "&bCrystal"));
        buildPageTab(inv, PI_MISC,    5, page, "kitroom.page-icons.misc",     Material.FLINT_AND_STEEL,
                     plugin.getConfig().getString("kitroom.page-names.misc",      "&7Misc"));

        // Slot 53 — Edit mode (op only)
        if (isOp) {
            String editLabel = editMode ? "&c\uD83D\uDD13 Edit Mode: ON" : "&7\uD83D\uDD12 Edit Mode: OFF";
            // Only ops get the toggle; for everyone else slot 53 stays filler. Label and lore
            // switch on editMode so they show what the next click does.
            inv.setItem(PI_EDIT, new ItemBuilder(
                    resolveIconMat("kitroom.page-icons.edit", Material.COMPARATOR))
                    .name(editLabel)
                    .lore(editMode
                        ? new String[]{"&7Changes are live.", "&cClick to save & exit edit mode."}
                        : new String[]{"&7Click to enter edit mode.", "&7Changes will be saved when turned off."})
                    .build());
        }
    }

    /**
     * Tab pages 1-5 sit in slots 47-51, matching PAGE_TO_SLOT, whose index 0 is unused so a page
     * number indexes it directly.
     */
    private void buildPageTab(Inventory inv, int slot, int tabPage, int activePage,
                               String configKey, Material fallback, String rawName) {
        Material mat = resolveIconMat(configKey, fallback);
        ItemBuilder b = new ItemBuilder(mat).name(CC.color(rawName));
        // Only the tab whose number equals the 1-indexed page glows. A page outside 1-5 leaves
        // every tab plain.
        if (tabPage == activePage) b.glow();
        inv.setItem(slot, b.build());
    }

    private Material resolveIconMat(String configKey, Material fallback) {
        String val = plugin.getConfig().getString(configKey);
        // If the key is missing, the default icon is used.
        if (val == null) return fallback;
        try {
            // The value is upper-cased, so "beacon" matches BEACON. An unknown name falls back
            // instead of throwing.
            return Material.valueOf(val.toUpperCase());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    // ── Page-turn navigation bar ──────────────────────────────────────────

    private void buildTurnNav(Inventory inv, Player player, int page, boolean isOp, int maxPages) {
        // Slot 45 — Previous
        if (page > 1) {
            // Page 1 or below shows red glass instead of an arrow.
            inv.setItem(PT_PREV, new ItemBuilder(Material.ARROW)
                    .name("&a\u25C4 Previous").build());
        } else {
            inv.setItem(PT_PREV, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                    .name("&c\u25C4 No Previous").build());
        }

        // Slot 53 — Next
        if (page < maxPages || isOp) {
            // Ops always get a Next arrow, even at maxPages.
            inv.setItem(PT_NEXT, new ItemBuilder(Material.ARROW)
                    .name("&aNext \u25BA").build());
        } else {
            inv.setItem(PT_NEXT, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                    .name("&cNo Next \u25BA").build());
        }

        // Slot 49 — Page info
        inv.setItem(PT_INFO, new ItemBuilder(Material.BOOK)
                .name("&ePage &f" + page + " &8/ &f" + maxPages)
                .lore(isOp
                    ? new String[]{"&7Click Save to save this page."}
                    : new String[]{"&eClick items to receive a copy."})
                .build());

        // Slot 52 — Back
        inv.setItem(PT_BACK, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                .name("&c\u2190 Back").build());

        // Slot 47 — Shift-only OP save hint
        if (isOp) {
            // Only ops get the barrier; for others slot 47 stays filler. The lore names the page
            // that would be overwritten.
            inv.setItem(PT_SAVE, new ItemBuilder(Material.BARRIER)
                    .name("&c\u26A0 Save Page")
                    .lore("&7Shift-Click to save page &f" + page + "&7.", "&c\u26A0 Overwrites saved page!")
                    .build());
        }
    }

    // ── Static helpers ────────────────────────────────────────────────────

    /** Returns true if the configured mode is {@code PAGE_ICONS}. */
    public static boolean isIconsMode(ButtersKits plugin) {
        return plugin.getConfig().getString("kitroom-mode", "PAGE_ICONS").equals("PAGE_ICONS");
    }

    /** Returns true if the given session indicates edit mode is active. */
    public static boolean isEditMode(GUISession session) {
        // Only a kit slot of exactly 1 means edit mode. A null session or any other value means
        // off.
        return session != null && session.getKitSlot() == 1;
    }

    /**
     * Tests whether the given inventory title belongs to the Kit Room.
     *
     * @param title The inventory title string.
     * @return {@code true} if the title contains the Kit Room tag.
     */
    public static boolean isKitRoom(String title) {
        // A null title gives false.
        return title != null && title.contains(TITLE_TAG);
    }
}
