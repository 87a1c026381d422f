/*
 * Builds and opens a 54-slot paginated inventory that lists log entries from the log manager, one
 * paper item per entry, above a bottom control bar. Each open call redraws the whole inventory for
 * the requested page. It then stores a LOGS_GUI session carrying that page for the player and
 * shows the inventory. The title carries a fixed tag so that isLogsGUI can recognise the view from
 * its title alone.
 */
package me.briterex.buttersKits.gui;

import java.util.List;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.managers.LogManager;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Logs GUI — paginated view of all plugin change history.
 *
 * Layout (54 slots):
 *   Slots 0–34  : Log entries (paper items)
 *   Slots 45–53 : Control bar
 *     45 = Previous page
 *     49 = Reset Everything (shift-click)
 *     50 = Back
 *     53 = Next page
 */
public class LogsGUI {

    public static final String TITLE_TAG   = "\u00a70\u00a7k\u00a7rLOGS_GUI";
    /**
     * Entries per page, which also fixes slots 0–34 as the entry area and leaves slots 35–44 as
     * filler above the control bar.
     */
    public static final int PER_PAGE   = 35;
    public static final int CTRL_PREV  = 45;
    public static final int CTRL_RESET = 49;
    public static final int CTRL_BACK  = 50;
    public static final int CTRL_NEXT  = 53;

    private final ButtersKits plugin;

    public LogsGUI(ButtersKits plugin) { this.plugin = plugin; }

    public void open(Player player, int page) {
        // The page number is used unchecked, and the same value feeds the title, both arrow
        // conditions and the stored session.
        List<LogManager.LogEntry> entries = plugin.getLogManager().getPage(page, PER_PAGE);
        int totalPages = plugin.getLogManager().getTotalPages(PER_PAGE);

        String title = CC.color("&e📋 &lLogs &8| &7Page " + page + "/" + totalPages) + TITLE_TAG;
        Inventory inv = Bukkit.createInventory(null, 54, title);

        // Every slot gets filler first, so slots with no entry and control slots with no button
        // never show empty.
        for (int i = 0; i < 54; i++) inv.setItem(i, ItemBuilder.filler());

        // Log entries
        for (int i = 0; i < entries.size() && i < PER_PAGE; i++) {
            // The i < PER_PAGE bound caps the entries at 35 even if the manager returns more,
            // which keeps them out of the filler and control rows.
            LogManager.LogEntry e = entries.get(i);
            String time = plugin.getLogManager().formatTimestamp(e.timestamp());
            // An action constant is shown with its underscores turned into spaces, and the entry
            // id is shown last in the lore.
            inv.setItem(i, new ItemBuilder(Material.PAPER)
                    .name("&e" + e.action().name().replace("_", " "))
                    .lore(
                            "&7By: &f" + e.playerName(),
                            "&7When: &f" + time,
                            "&7Detail: &f" + e.detail(),
                            "",
                            "&eLeft-Click to undo this action",
                            "&7ID: &8" + e.id()
                    ).build());
        }

        // Control bar
        for (int i = 45; i < 54; i++) inv.setItem(i, ItemBuilder.darkFiller());

        // On page 1 no arrow is placed and slot 45 keeps the dark filler; likewise, on page 3 of 3
        // slot 53 stays filler below.
        if (page > 1)
            inv.setItem(CTRL_PREV, new ItemBuilder(Material.ARROW)
                    .name("&a◄ Previous").build());

        inv.setItem(CTRL_RESET, new ItemBuilder(Material.BARRIER)
                .name("&c⚠ Reset Everything")
                .lore(
                        "&c&lWARNING: This will permanently",
                        "&c&ldelete ALL plugin data:",
                        "&7- All kit room pages",
                        "&7- All preset kits",
                        "&7- All player kit data",
                        "&7- All logs",
                        "",
                        "&cShift-Click to confirm RESET"
                ).build());

        inv.setItem(CTRL_BACK, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                .name("&c← Back").build());

        if (page < totalPages)
            inv.setItem(CTRL_NEXT, new ItemBuilder(Material.ARROW)
                    .name("&aNext ►").build());

        plugin.getGUIManager().setSession(player, new GUISession(GUIType.LOGS_GUI).page(page));
        player.openInventory(inv);
    }

    /**
     * Matches any title containing the tag, so the coloured page text in front of it doesn't
     * matter; null gives false.
     */
    public static boolean isLogsGUI(String title) { return title != null && title.contains(TITLE_TAG); }
}
