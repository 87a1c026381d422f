/*
 * Builds a 54-slot chest menu that shows each plugin setting as an icon with its current config
 * value and how to change it. open reads every value from the config each time it runs, so
 * reopening the menu shows any changes. The static helpers turn the stored SOFT/MEDIUM/LOUD codes
 * into labels, into Bukkit sounds, and into the next code in the cycle. isPluginSettings lets
 * other handlers recognise this menu by the tag added to the end of its title.
 */
package me.briterex.buttersKits.gui;

import java.util.List;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class PluginSettingsGUI {

    /**
     * isPluginSettings matches this as a substring of the title, so it must differ from the tags
     * the other menus use.
     */
    public static final String TITLE_TAG = "§0§k§rPLUGIN_SET";

    // Slot constants
    public static final int S_KIT_LIMITS    = 1;
    public static final int S_KITROOM_MODE  = 3;
    public static final int S_MAX_PAGES     = 5;
    public static final int S_ALLOW_RENAME  = 7;
    public static final int S_ALLOW_ECHEST  = 10;
    public static final int S_KIT_DISPLAY   = 12;
    public static final int S_ONLY_KITROOM  = 14;
    /**
     * Each slot is row*9+column. For example, 19 is row 2, column 1, and 28 is row 3, column 1.
     * Every setting sits in an odd column, so filler panes separate them.
     */
    public static final int S_REPAIR_PCT    = 19;
    public static final int S_SHARE_EXPIRY  = 21;
    public static final int S_SAVE_SOUND    = 28;
    public static final int S_LOAD_SOUND    = 30;
    public static final int S_PRESET_ITEMS  = 37;
    public static final int S_BACK          = 49;

    private final ButtersKits plugin;

    public PluginSettingsGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        String title = CC.color("&e⚙ &lPlugin Settings") + TITLE_TAG;
        // The inventory has no holder, and the title tag is what isPluginSettings checks. Every
        // slot is filled with filler first, and then each setting icon replaces the filler in its
        // own slot.
        Inventory inv = Bukkit.createInventory(null, 54, title);

        // Fill background
        for (int i = 0; i < 54; i++) inv.setItem(i, ItemBuilder.filler());

        // ── Kit & Access Settings (row 0-1) ──────────────────────────────────

        int kitLimits = plugin.getConfig().getInt("max-kits-per-player", 9);
        // The raw config integer is shown, with 9 when the key is missing. Nothing here enforces
        // the 1–9 range given in the lore.
        inv.setItem(S_KIT_LIMITS, new ItemBuilder(Material.NAME_TAG)
                .name("&e💼 Player Kit Limits")
                .lore("&7How many kit slots each player has.",
                      "&7Current: &f" + kitLimits,
                      "",
                      "&eShift-Click to change (1–9)")
                .build());

        String krMode = plugin.getConfig().getString("kitroom-mode", "PAGE_ICONS");
        // Only the exact string PAGE_ICONS selects icon mode. Any other value, including
        // page_icons in lower case, is shown as Page Turn.
        boolean isIcons = krMode.equals("PAGE_ICONS");
        inv.setItem(S_KITROOM_MODE, new ItemBuilder(isIcons ? Material.BOOKSHELF : Material.ARROW)
                .name("&6📚 Kitroom Mode")
                .lore("&7How players navigate the Kit Room.",
                      "&7Current: &f" + (isIcons ? "Page Icons" : "Page Turn"),
                      "",
                      "&7&oPage Icons: &75 named tabs at the bottom",
                      "&7&oPage Turn: &7arrow buttons to flip pages",
                      "",
                      "&eClick to toggle")
                .build());

        int maxPages = plugin.getConfig().getInt("max-kitroom-pages", 3);
        // In Page Icons mode this slot is greyed out and hides the page count, which the lore
        // calls relevant only to Page Turn mode.
        inv.setItem(S_MAX_PAGES, new ItemBuilder(isIcons ? Material.GRAY_STAINED_GLASS_PANE : Material.PAPER)
                .name((isIcons ? "&8" : "&e") + "Max Kitroom Pages")
                .lore(isIcons ? new String[]{"&8Only relevant in Page Turn mode."}
                              : new String[]{"&7Maximum number of Kit Room pages.",
                                             "&7Current: &f" + maxPages,
                                             "",
                                             "&eShift-Click to change"})
                .build());

        // This toggle and the ender chest toggle both default to enabled when the key is absent.
        boolean allowRename = plugin.getConfig().getBoolean("allow-kit-rename", true);
        inv.setItem(S_ALLOW_RENAME, new ItemBuilder(allowRename ? Material.LIME_DYE : Material.RED_DYE)
                .name("&eAllow Kit Rename")
                .lore("&7Players can rename their personal kits.",
                      "&7Current: " + (allowRename ? "&aEnabled" : "&cDisabled"),
                      "",
                      "&eClick to toggle")
                .build());

        boolean allowEchest = plugin.getConfig().getBoolean("allow-enderchest-kit", true);
        // When disabled, the icon becomes the same grey pane used for the greyed-out max-pages
        // slot.
        inv.setItem(S_ALLOW_ECHEST, new ItemBuilder(allowEchest ? Material.ENDER_CHEST : Material.GRAY_STAINED_GLASS_PANE)
                .name("&5Allow Ender Chest Kit")
                .lore("&7Players can save an ender chest kit.",
                      "&7Current: " + (allowEchest ? "&aEnabled" : "&cDisabled"),
                      "",
                      "&eClick to toggle")
                .build());

        String kitDisplay = plugin.getConfig().getString("kit-display-type", "FIRST_ITEM");
        // As with the kitroom mode, only an exact FIRST_ITEM selects the item-frame icon; every
        // other value is shown as Chest Block.
        boolean isFirstItem = kitDisplay.equals("FIRST_ITEM");
        inv.setItem(S_KIT_DISPLAY, new ItemBuilder(isFirstItem ? Material.ITEM_FRAME : Material.CHEST)
                .name("&bKit Display Type")
                .lore("&7What icon shows for kits in the main menu.",
                      "&7Current: &f" + (isFirstItem ? "First Item" : "Chest Block"),
                      "",
                      "&7&oFirst Item: &7shows the kit's first item",
                      "&7&oChest Block: &7always shows a chest",
                      "",
                      "&eClick to toggle")
                .build());

        // Unlike the other toggles, this one defaults to disabled.
        boolean onlyKitroom = plugin.getConfig().getBoolean("only-save-kitroom-items", false);
        inv.setItem(S_ONLY_KITROOM, new ItemBuilder(onlyKitroom ? Material.LIME_DYE : Material.RED_DYE)
                .name("&aOnly Save Kitroom Items")
                .lore("&7Players can only add items from",
                      "&7the Kit Room to their kits.",
                      "&7Current: " + (onlyKitroom ? "&aEnabled" : "&cDisabled"),
                      "",
                      "&eClick to toggle")
                .build());

        // ── Gear & Share Settings (middle) ────────────────────────────────────

        int repairPct = plugin.getConfig().getInt("repair-gear-percent", 100);
        // The stored number is shown with a % suffix and defaults to 100. It is not clamped to the
        // 1–100 range given in the lore.
        inv.setItem(S_REPAIR_PCT, new ItemBuilder(Material.ANVIL)
                .name("&6Repair Gear %")
                .lore("&7How much durability is restored",
                      "&7when Repair Gear is used.",
                      "&7Only affects items with Mending.",
                      "&7Current: &f" + repairPct + "%",
                      "",
                      "&eShift-Click to change (1–100)")
                .build());

        // This value comes from the nested path sharing.expire-minutes.
        int shareExpiry = plugin.getConfig().getInt("sharing.expire-minutes", 30);
        inv.setItem(S_SHARE_EXPIRY, new ItemBuilder(Material.CLOCK)
                .name("&eShare Code Expiry")
                .lore("&7How long a shared kit code lasts.",
                      "&7Current: &f" + shareExpiry + " minutes",
                      "",
                      "&eShift-Click to change")
                .build());

        // ── Audio Settings (row 3) ────────────────────────────────────────────

        String saveSound = plugin.getConfig().getString("save-sound", "MEDIUM");
        // The defaults differ: saving falls back to MEDIUM and loading to SOFT. An unrecognised
        // code is shown exactly as stored.
        inv.setItem(S_SAVE_SOUND, new ItemBuilder(Material.NOTE_BLOCK)
                .name("&eSave Sound")
                .lore("&7Sound played when a kit is saved.",
                      "&7Current: &f" + friendlySound(saveSound),
                      "",
                      "&7Options: &fSoft / Medium / Loud",
                      "&eClick to cycle")
                .build());

        String loadSound = plugin.getConfig().getString("load-sound", "SOFT");
        inv.setItem(S_LOAD_SOUND, new ItemBuilder(Material.JUKEBOX)
                .name("&eLoad Sound")
                .lore("&7Sound played when a kit is loaded.",
                      "&7Current: &f" + friendlySound(loadSound),
                      "",
                      "&7Options: &fSoft / Medium / Loud",
                      "&eClick to cycle")
                .build());

        // ── Preset Settings ───────────────────────────────────────────────────

        List<String> presetItems = plugin.getConfig().getStringList("presets.display-items");
        // Only the list's size is shown. Bukkit returns an empty list for a missing key, so an
        // unset list shows Count: 0.
        inv.setItem(S_PRESET_ITEMS, new ItemBuilder(Material.ITEM_FRAME)
                .name("&6Preset Display Items")
                .lore("&7Items OPs can choose as the preset",
                      "&7browser icon when editing a preset.",
                      "&7Count: &f" + presetItems.size(),
                      "",
                      "&eShift-Click to add a new item",
                      "&7(type material name in chat)")
                .build());

        // ── Controls Row ──────────────────────────────────────────────────────
        for (int i = 45; i < 54; i++) inv.setItem(i, ItemBuilder.darkFiller());
        // The back button is placed after the bottom row is repainted with dark filler; placing it
        // earlier would let that loop cover it.
        inv.setItem(S_BACK, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                .name("&c← Back").build());

        // The session stores only the GUI type, not any of the values shown in the menu.
        plugin.getGUIManager().setSession(player, new GUISession(GUIType.PLUGIN_SETTINGS));
        player.openInventory(inv);
    }

    /** Returns a human-friendly label for a sound config key (SOFT / MEDIUM / LOUD). */
    public static String friendlySound(String code) {
        // Matching ignores case, so soft and SOFT both give Soft. Any other code, for example
        // QUIET, is returned unchanged.
        return switch (code.toUpperCase()) {
            case "SOFT"   -> "Soft";
            case "MEDIUM" -> "Medium";
            case "LOUD"   -> "Loud";
            default       -> code;
        };
    }

    /** Maps the stored config code (SOFT / MEDIUM / LOUD) to an actual Bukkit Sound. */
    public static Sound resolveSound(String code, boolean isLoad) {
        // MEDIUM has no case of its own and falls into the default branch. So any unrecognised
        // code plays the same sounds as MEDIUM.
        return switch (code.toUpperCase()) {
            case "SOFT"   -> isLoad ? Sound.ITEM_ARMOR_EQUIP_LEATHER  : Sound.ENTITY_ITEM_PICKUP;
            case "LOUD"   -> isLoad ? Sound.ENTITY_PLAYER_LEVELUP       : Sound.ENTITY_PLAYER_LEVELUP;
            default       -> isLoad ? Sound.ITEM_ARMOR_EQUIP_DIAMOND    : Sound.ENTITY_EXPERIENCE_ORB_PICKUP;
        };
    }

    /** Returns the next sound code in the SOFT → MEDIUM → LOUD → SOFT cycle. */
    public static String nextSound(String current) {
        // Matching ignores case. LOUD, or any unrecognised value, goes back to SOFT, so the result
        // is always one of the three upper-case codes.
        return switch (current.toUpperCase()) {
            case "SOFT"   -> "MEDIUM";
            case "MEDIUM" -> "LOUD";
            default       -> "SOFT";
        };
    }

    /**
     * A null title is treated as no match.
     */
    public static boolean isPluginSettings(String title) {
        return title != null && title.contains(TITLE_TAG);
    }
}
