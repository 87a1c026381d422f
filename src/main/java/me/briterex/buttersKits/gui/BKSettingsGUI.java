/*
 * Builds the 36-slot BK settings hub inventory and lets listeners recognise it later by a marker
 * added to its title. open reads the configurable title and the kit-type setting from the plugin
 * config, fills every slot with filler, and then overlays four buttons at the fixed slot
 * constants. It records a BK_SETTINGS session for the player through the GUI manager, and only
 * after that shows the inventory. isBKSettings is the matching check: any title containing
 * TITLE_TAG counts, so the coloured text before the tag can change in config without breaking
 * detection.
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
 * Welcome screen to BK Settings.
 * Lets users choose between Advanced or Basic settings.
 * Also shows the current kit-type and lets them toggle it.
 */
public class BKSettingsGUI {

    /**
     * Added after the coloured title text, so isBKSettings can identify this screen with a
     * substring check whatever titles.bk-settings is set to.
     */
    public static final String TITLE_TAG = "§0§k§rBK_SETTINGS";

    // ── Slots ──────────────────────────────────────────────────────────────────
    public static final int SLOT_BASIC    = 10; // basic settings
    /**
     * Slots 10, 13 and 16 sit in the second row (index / 9 = 1) and slot 31 sits in the fourth;
     * every value must stay below 36, the size that open creates.
     */
    public static final int SLOT_ADVANCED = 13; // advanced settings (coming soon)
    public static final int SLOT_LOGS     = 16; // logs
    public static final int SLOT_KIT_TYPE = 31; // toggle Virtual Kitroom ↔ Kit Claim

    private final ButtersKits plugin;

    public BKSettingsGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        // Falls back to the built-in title when titles.bk-settings is absent; CC.color converts
        // the & codes before TITLE_TAG is appended, so the tag itself never passes through colour
        // translation.
        String rawTitle = plugin.getConfig().getString("titles.bk-settings", "&8⚙ &lButterKits Settings");
        Inventory inv = Bukkit.createInventory(null, 36, CC.color(rawTitle) + TITLE_TAG);

        // Filler
        for (int i = 0; i < 36; i++) inv.setItem(i, ItemBuilder.filler());

        // Basic Settings
        inv.setItem(SLOT_BASIC, new ItemBuilder(Material.LIME_WOOL)
            .name("&a&l🔰 Basic")
            .lore("&7Essential plugin settings.",
                  "",
                  "&7Includes:",
                  "  &8› &7Plugin Settings",
                  "  &8› &7Kits Config",
                  "  &8› &7Perms Settings",
                  "",
                  "&eClick to open")
            .glow()
            .build());

        // Advanced Settings
        inv.setItem(SLOT_ADVANCED, new ItemBuilder(Material.PURPLE_WOOL)
            .name("&5&l🔰 Advanced")
            .lore("&7Full plugin control.",
                  "",
                  "&7&oComing Soon — 1.0.7")
            .build());

        // Logs
        inv.setItem(SLOT_LOGS, new ItemBuilder(Material.WRITABLE_BOOK)
            .name("&e&l📋 Logs")
            .lore("&7View a history of all changes",
                  "&7made to the plugin.",
                  "",
                  "&7Undo actions or reset everything.",
                  "&eClick to view logs")
            .build());

        // Kit Type toggle
        String kitType = plugin.getConfig().getString("kit-type", "VIRTUAL_KITROOM");
        // The equals check is case-sensitive, so any value other than exactly VIRTUAL_KITROOM is
        // shown as Kit Claim with a dispenser icon, while a missing key defaults to Virtual
        // Kitroom.
        boolean isVKR = kitType.equals("VIRTUAL_KITROOM");
        inv.setItem(SLOT_KIT_TYPE, new ItemBuilder(isVKR ? Material.CHEST : Material.DISPENSER)
            .name("&6&l⚡ Kit Type: &e" + (isVKR ? "Virtual Kitroom" : "Kit Claim"))
            .lore("&7Currently: &f" + (isVKR ? "Virtual Kitroom" : "Kit Claim"),
                  "",
                  "&7&oVirtual Kitroom: &7standard /k behaviour",
                  "&7&oKit Claim: &7/k opens claimable kits",
                  "",
                  "&eClick to toggle")
            .build());

        // The session is stored before openInventory, so it is already in place when the inventory
        // appears to the player.
        plugin.getGUIManager().setSession(player, new GUISession(GUIType.BK_SETTINGS));
        player.openInventory(inv);
    }

    public static boolean isBKSettings(String title) {
        // Returns false for a null title; otherwise it does a plain substring match, so a title
        // with the tag anywhere in it is treated as this screen.
        return title != null && title.contains(TITLE_TAG);
    }
}
