/*
 * Lists every claim kit from the claim-kit manager in a paged 54-slot inventory, with up to 45
 * icons per page and the navigation and management controls on the bottom row. open computes the
 * page count, fills the whole grid, and places this page's slice of kits using buildIcon. It then
 * repaints the bottom row dark, overlays the controls, and stores a CK_BROWSER session carrying
 * the page number before showing the inventory. Callers must pass a 1-based page no greater than
 * the page count, because the slice start is derived directly from it.
 */
package me.briterex.buttersKits.gui;

import java.util.List;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.models.ClaimKit;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Claim Kit Browser GUI.
 * Shows all ClaimKits with their names, item counts, and limits.
 */
public class CKBrowserGUI {

    /**
     * Appended after the coloured title, which also carries the page numbers, so isCKBrowser can
     * detect the screen by substring on any page.
     */
    public static final String TITLE_TAG = "§0§k§rCK_BROWSER";

    // ── Slots ──────────────────────────────────────────────────────────────────
    public static final int CONTENT_SIZE = 45; // rows 1-5
    /**
     * The bottom row is indices 45–53 and content occupies 0–44, so CONTENT_SIZE is also the first
     * control slot.
     */
    public static final int CTRL_PREV    = 45; // bottom-left  ◄
    public static final int CTRL_NEW     = 47; // create new kit
    public static final int CTRL_INFO    = 49; // info / count
    public static final int CTRL_BACK    = 51; // back
    public static final int CTRL_NEXT    = 53; // bottom-right ►

    private final ButtersKits plugin;

    public CKBrowserGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    public void open(Player player, int page) {
        List<ClaimKit> kits = plugin.getClaimKitManager().getKitList();
        // Example: 46 kits gives ceil(46 / 45.0) = 2 pages, and 0 kits still gives 1 page, so the
        // title reads Page 1/1 and an empty grid opens.
        int totalPages = Math.max(1, (int) Math.ceil(kits.size() / (double) CONTENT_SIZE));

        String title = CC.color("&8✏ &lClaim Kits &8| &7Page " + page + "/" + totalPages) + TITLE_TAG;
        Inventory inv = Bukkit.createInventory(null, 54, title);

        // Fill with filler
        ItemStack filler = ItemBuilder.filler();
        for (int i = 0; i < 54; i++) inv.setItem(i, filler);

        // Put kit icons in content area
        int start = (page - 1) * CONTENT_SIZE;
        // start is the list index of the first kit on this page; for example, page 2 starts at 45.
        // The loop stops at the end of the page or the end of the list, and any remaining content
        // slots keep the filler.
        for (int i = 0; i < CONTENT_SIZE && (start + i) < kits.size(); i++) {
            ClaimKit kit = kits.get(start + i);
            inv.setItem(i, buildIcon(kit));
        }

        // Dark controls row
        ItemStack darkFiller = ItemBuilder.darkFiller();
        // Overwrites the light filler in the control row only; kit icons never go past slot 44, so
        // none are lost.
        for (int i = CONTENT_SIZE; i < 54; i++) inv.setItem(i, darkFiller);

        // Prev / Next
        if (page > 1) inv.setItem(CTRL_PREV,
            new ItemBuilder(Material.ARROW).name("&a◄ Previous").build());
        // An arrow appears only when a neighbouring page exists; on the first or last page that
        // slot keeps the dark filler.
        if (page < totalPages) inv.setItem(CTRL_NEXT,
            new ItemBuilder(Material.ARROW).name("&aNext ►").build());

        // Create new kit
        inv.setItem(CTRL_NEW, new ItemBuilder(Material.GREEN_DYE)
            .name("&a+ Create New Claim Kit")
            .lore("&7Type a kit name in chat.", "&eClick to create")
            .glow()
            .build());

        // Info
        inv.setItem(CTRL_INFO, new ItemBuilder(Material.BOOK)
            .name("&eℹ Claim Kit Manager")
            .lore("&f" + kits.size() + " &7kit(s) created.",
                  "",
                  "&eLeft-Click  &7→ Edit kit",
                  "&eRight-Click &7→ Delete kit")
            .build());

        // Back
        inv.setItem(CTRL_BACK, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
            .name("&c← Back")
            .build());

        // The page number travels with the session, so the page being shown is recorded for this
        // player.
        plugin.getGUIManager().setSession(player, new GUISession(GUIType.CK_BROWSER).page(page));
        player.openInventory(inv);
    }

    private ItemStack buildIcon(ClaimKit kit) {
        // A limit of 0 is displayed as Unlimited. The window line joins the per-window count and
        // the window length; for example, 3 and 60 give "3 per 60 min", and the window length is
        // not shown when the count is 0.
        String totalLim = kit.getMaxClaimsPerPlayer() == 0 ? "Unlimited"
            : String.valueOf(kit.getMaxClaimsPerPlayer());
        String winLim = kit.getMaxClaimsPerWindow() == 0 ? "Unlimited"
            : kit.getMaxClaimsPerWindow() + " per " + kit.getWindowMinutes() + " min";

        return new ItemBuilder(kit.getDisplayItem())
            .name(kit.getDisplayColor() + "&l" + kit.getName())
            .lore("&7Items: &f" + kit.getItems().size(),
                  "&7Total limit: &f" + totalLim,
                  "&7Window limit: &f" + winLim,
                  "",
                  "&eLeft-Click  &7→ Edit",
                  "&eRight-Click &7→ Delete")
            .glow()
            .build();
    }

    public static boolean isCKBrowser(String title) {
        // Rejects a null title; otherwise any title containing the tag is treated as the browser.
        return title != null && title.contains(TITLE_TAG);
    }
}
