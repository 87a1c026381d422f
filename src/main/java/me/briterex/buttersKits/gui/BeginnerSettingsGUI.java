/*
 * Builds the 27-slot Beginner Settings hub: a kit-type toggle, three menu entries and a Back
 * button laid over a filler background. open reads kit-type from the config and fills all 27 slots
 * with filler first, so only the five constant slots are overwritten. It then registers a
 * BEGINNER_SETTINGS session with the GUI manager and opens the inventory. isBeginnerSettings
 * recognises the screen by the TITLE_TAG suffix, which click handling can pair with the slot
 * constants to tell which button was pressed.
 */
package me.briterex.buttersKits.gui;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Beginner Settings hub.
 *
 * Slot layout (27 slots):
 *  0–3   : filler  |  4 : Kit Type toggle  |  5–9 : filler
 * 10     : Plugin Settings  | 11–12 : filler
 * 13     : Kits Config      | 14–15 : filler
 * 16     : Perms Settings   | 17–25 : filler
 * 26     : Back
 */
public class BeginnerSettingsGUI {

    /**
     * Appended after the coloured title text so isBeginnerSettings can spot this screen by
     * substring, independent of the visible wording.
     */
    public static final String TITLE_TAG = "§0§k§rBEGINNER_SET";

    // ── Slots ──────────────────────────────────────────────────────────────────
    public static final int SLOT_KIT_TYPE    = 4;
    /**
     * Slot constants are zero-based indices into the 27-slot inventory; slot 4 is the middle of
     * the top row and slot 26 is the last slot, so any new value must stay within 0–26.
     */
    public static final int SLOT_PLUGIN_SET  = 10;
    public static final int SLOT_KITS_CONFIG = 13;
    public static final int SLOT_PERMS       = 16;
    public static final int SLOT_BACK        = 26;

    private final ButtersKits plugin;

    public BeginnerSettingsGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        // Read current kit-type from config
        String kitType = plugin.getConfig().getString("kit-type", "VIRTUAL_KITROOM");
        // equals is case-sensitive, so only the exact text VIRTUAL_KITROOM selects the chest icon;
        // any other value, such as virtual_kitroom, shows Kit Claim, and a missing key defaults to
        // Virtual Kitroom.
        boolean isVKR  = kitType.equals("VIRTUAL_KITROOM");

        // The visible title is fixed here rather than read from config as BKSettingsGUI does; only
        // the trailing TITLE_TAG matters for detection.
        String title = CC.color("&a🔰 &lBeginner Settings") + TITLE_TAG;
        Inventory inv = Bukkit.createInventory(null, 27, title);

        for (int i = 0; i < 27; i++) inv.setItem(i, ItemBuilder.filler());

        // ── Kit Type toggle ────────────────────────────────────────────────
        inv.setItem(SLOT_KIT_TYPE, new ItemBuilder(isVKR ? Material.CHEST : Material.DISPENSER)
            .name("&6⚡ Kit Type: &e" + (isVKR ? "Virtual Kitroom" : "Kit Claim"))
            .lore("&7Current mode: &f" + (isVKR ? "Virtual Kitroom" : "Kit Claim"),
                  "",
                  "&eClick to switch modes or configure",
                  "&7each mode's individual settings")
            .build());

        // ── Plugin Settings ────────────────────────────────────────────────
        inv.setItem(SLOT_PLUGIN_SET, new ItemBuilder(Material.COMPARATOR)
            .name("&e⚙ Plugin Settings")
            .lore("&7Core plugin behaviour:",
                  "  &8› &7Kit limits, sounds, page modes",
                  "  &8› &7Rename / ender chest toggles",
                  "",
                  "&eClick to open")
            .build());

        // ── Kits Config ────────────────────────────────────────────────────
        inv.setItem(SLOT_KITS_CONFIG, new ItemBuilder(Material.CHEST)
            .name("&6📦 Kits Config")
            .lore("&7Kit Room, preset kits, and",
                  "&7kit claim limits.",
                  "",
                  "&eClick to open")
            .build());

        // ── Perms Settings ─────────────────────────────────────────────────
        inv.setItem(SLOT_PERMS, new ItemBuilder(Material.BARRIER)
            .name("&c🔒 Perms Settings")
            .lore("&7Coming soon — Will be Compatible",
                  "&7with Player Perms and LuckPerms.",
                  "&7Stay Tuned.")
            .build());

        // ── Back ───────────────────────────────────────────────────────────
        inv.setItem(SLOT_BACK, new ItemBuilder(Material.RED_STAINED_GLASS_PANE).name("&c← Back").build());

        // Registering the session before openInventory means it is already recorded by the time
        // the player sees the inventory.
        plugin.getGUIManager().setSession(player, new GUISession(GUIType.BEGINNER_SETTINGS));
        player.openInventory(inv);
    }

    public static boolean isBeginnerSettings(String title) {
        // Null-safe substring match: a null title is rejected, and any title that contains the tag
        // counts.
        return title != null && title.contains(TITLE_TAG);
    }
}
