/*
 * Builds a nine-slot menu listing the player's kits 1 to 9 and turns a click on one into a share
 * code. open fills the menu from the player's data and records a SHARE_KIT_SELECT session with the
 * GUI manager before showing it. handleKitClick takes the 1-based kit number of a clicked slot,
 * asks the share-kit manager for a code and reports it in chat with a click-to-copy component plus
 * the expiry and use limits. isShareKitSelect recognises the menu by the tag appended to its
 * title.
 */
package me.briterex.buttersKits.gui;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.managers.ShareKitManager;
import me.briterex.buttersKits.models.PlayerData;
import me.briterex.buttersKits.models.PlayerKit;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class ShareKitGUI {

    /**
     * Appended to the inventory title so clicks on this menu can be recognised by isShareKitSelect.
     */
    public static final String TITLE_TAG = "§0§k§rSHARE_KIT_SEL";

    private final ButtersKits plugin;

    public ShareKitGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        // The tag goes after the coloured text, so isShareKitSelect can find it with a contains
        // check whatever precedes it.
        String title = CC.color("&8🔔 &lShare a Kit — Pick one") + TITLE_TAG;
        Inventory inv = Bukkit.createInventory(null, 9, title);
        PlayerData data = plugin.getPlayerDataManager().get(player);

        // Menu slot s (0 to 8) shows kit s + 1, so slot 0 is kit 1 and slot 8 is kit 9; a click on
        // slot s maps to kit number s + 1.
        for (int s = 0; s < 9; s++) {
            int kitSlot = s + 1;
            PlayerKit kit = data.getKit(kitSlot);
            boolean empty = kit.isEmpty();
            // Empty kits show as gray dye with a single lore line; filled kits show as lime dye
            // with their item count and a click hint.
            inv.setItem(s, new ItemBuilder(empty ? Material.GRAY_DYE : Material.LIME_DYE)
                    .name((empty ? "&7" : "&e") + "Kit " + kitSlot + " &8— &f" + CC.color(kit.getName()))
                    .lore(empty
                            ? new String[]{"&7This kit is empty."}
                            : new String[]{
                            "&7Items: &f" + kit.getItems().size(),
                            "",
                            "&eClick to generate a share code"
                    })
                    .build());
        }

        // The session is recorded before the inventory opens, so it is already in place once the
        // menu is shown.
        plugin.getGUIManager().setSession(player, new GUISession(GUIType.SHARE_KIT_SELECT));
        player.openInventory(inv);
    }

    public void handleKitClick(Player player, int kitSlot) {
        PlayerKit kit = plugin.getPlayerDataManager().get(player).getKit(kitSlot);
        // An empty kit yields only an error message: no code is created and the menu stays open.
        if (kit.isEmpty()) {
            player.sendMessage(CC.color("&cKit " + kitSlot + " is empty."));
            return;
        }

        // The code is created with the owner's UUID and name before anything is shown, and every
        // later message reads from the returned record.
        ShareKitManager.SharedKit shared = plugin.getShareKitManager().createCode(player.getUniqueId(), player.getName(), kit);
        int mins = plugin.getShareKitManager().getExpireMinutes();
        boolean infinite = plugin.getShareKitManager().isInfiniteUses();

        player.closeInventory();
        player.sendMessage(CC.color("&a✔ Share code generated for &e" + CC.color(kit.getName()) + "&a!"));

        TextComponent msg = new TextComponent(CC.color("&7Code: "));
        TextComponent codeComp = new TextComponent(CC.color("&a&l[ " + shared.code() + " ]"));
        // The visible text wraps the code in brackets and colours, but the clipboard receives the
        // bare code.
        codeComp.setClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, shared.code()));
        codeComp.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                new ComponentBuilder(CC.color("&eClick to copy code to clipboard!\n&7Recipients use: &f/kitcode " + shared.code())).create()));
        msg.addExtra(codeComp);
        player.spigot().sendMessage(msg);

        // An expiry of 0 minutes prints "never"; 30 prints "30 min".
        String expiry = mins == 0 ? "never" : mins + " min";
        player.sendMessage(CC.color("&7Expires: &f" + expiry + " &8| &7Uses: &f" + (infinite ? "unlimited" : "once")));
        player.sendMessage(CC.color("&7Anyone can use &f/kitcode " + shared.code() + "&7 to redeem it."));
    }

    public static boolean isShareKitSelect(String title) {
        // A null title gives false instead of throwing.
        return title != null && title.contains(TITLE_TAG);
    }
}
