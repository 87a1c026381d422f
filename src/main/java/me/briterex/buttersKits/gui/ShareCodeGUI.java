/*
 * Shows a received shared kit in a 27-slot menu. The top row previews its items, slot 13 holds a
 * summary card, and the bottom row has load, save-to-slot and discard buttons. The session stores
 * the share code and the kit's item map so the click handlers have both while the menu is open.
 */
package me.briterex.buttersKits.gui;

import java.util.Map;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.managers.ShareKitManager;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ShareCodeGUI {

    public static final String TITLE_TAG = "§0§k§rSHARE_RECEIVE";

    public static final int CTRL_LOAD    = 18;
    public static final int CTRL_SAVE    = 22;
    public static final int CTRL_DISCARD = 26;

    private final ButtersKits plugin;

    public ShareCodeGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    public void open(Player player, ShareKitManager.SharedKit shared) {
        String title = CC.color("&8Shared Kit &7from &e" + shared.ownerName()) + TITLE_TAG;
        Inventory inv = Bukkit.createInventory(null, 27, title);

        // Every slot gets the dark filler first. Row 1 is then repainted with the normal filler,
        // while the unused slots in rows 0 and 2 keep the dark one.
        for (int i = 0; i < 27; i++) inv.setItem(i, ItemBuilder.darkFiller());

        // Row 0: preview of the stored items (up to 9 slots)
        int previewSlot = 0;
        // Only the first nine entries, in the map's iteration order, are previewed. They are
        // packed from slot 0 regardless of their stored slot keys. The info card still counts
        // every item, so a 12-item kit previews 9 and shows Items: 12.
        for (Map.Entry<Integer, ItemStack> entry : shared.items().entrySet()) {
            if (previewSlot >= 9) break;
            inv.setItem(previewSlot++, entry.getValue().clone());
        }

        // Row 1: filler
        for (int i = 9; i < 18; i++) inv.setItem(i, ItemBuilder.filler());

        // Kit info and action buttons
        inv.setItem(13, new ItemBuilder(Material.PAPER)
                .name("&e" + shared.kitName() + " &8— &7from &e" + shared.ownerName())
                .lore("&7Items: &f" + shared.items().size(),
                      "&7Code: &f" + shared.code(),
                      "",
                      "&7Choose an action below.")
                .build());

        // The three buttons sit at the left end, centre and right end of the bottom row.
        inv.setItem(CTRL_LOAD, new ItemBuilder(Material.LIME_DYE)
                .name("&a► Load Kit Now")
                .lore("&7Equips this kit into your inventory",
                      "&7immediately.",
                      "",
                      "&eClick to load")
                .glow()
                .build());

        inv.setItem(CTRL_SAVE, new ItemBuilder(Material.CHEST)
                .name("&6📦 Save to Kit Slot")
                .lore("&7Saves this kit to one of",
                      "&7your 9 personal kit slots.",
                      "",
                      "&eClick to choose a slot")
                .build());

        inv.setItem(CTRL_DISCARD, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                .name("&c✖ Discard")
                .lore("&7Ignore this shared kit.")
                .build());

        plugin.getGUIManager().setSession(player, new GUISession(GUIType.SHARE_KIT_RECEIVE)
                .shareCode(shared.code())
                .sharedKitItems(shared.items()));
        player.openInventory(inv);
    }

    public static boolean isShareReceive(String title) {
        return title != null && title.contains(TITLE_TAG);
    }
}
