/*
 * Shows one existing claim kit's limits in a 27-slot inventory: total claims per player, claims
 * per window, window length, a reset button and Back. open looks the kit up by id and, unlike the
 * claim kit editor, turns away unknown ids with a chat message and opens nothing. Otherwise it
 * fills every slot with filler and places the five items at the slot constants. It then records a
 * CLAIM_LIMITS session whose presetName holds the kit id, and shows the inventory.
 */
package me.briterex.buttersKits.gui;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.models.ClaimKit;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Claim limits configuration GUI.
 *
 * Slot layout (27 slots, all others filler):
 * 10     : Max total claims per player
 * 13     : Max claims per window
 * 16     : Window duration (minutes)
 * 22     : Reset all claim records (dangerous — confirm by shift-click)
 * 26     : Back
 */
public class ClaimLimitsGUI {

    /**
     * Appended after the coloured title so isClaimLimits can recognise the screen no matter which
     * kit name precedes it.
     */
    public static final String TITLE_TAG = "§0§k§rCLAIM_LIMITS";

    /**
     * Slots 10, 13 and 16 are spaced across the second row, 22 is the middle of the third row, and
     * 26 is the last slot of the 27.
     */
    public static final int SLOT_TOTAL   = 10;
    public static final int SLOT_WINDOW  = 13;
    public static final int SLOT_MINS    = 16;
    public static final int SLOT_RESET   = 22;
    public static final int SLOT_BACK    = 26;

    private final ButtersKits plugin;

    public ClaimLimitsGUI(ButtersKits plugin) { this.plugin = plugin; }

    public void open(Player player, String kitId) {
        ClaimKit kit = plugin.getClaimKitManager().getKit(kitId);
        // On an unknown id the method returns before setSession, so the player's existing session
        // is left unchanged and no inventory opens.
        if (kit == null) {
            player.sendMessage(CC.color("&cKit not found."));
            return;
        }

        // Here the kit name is concatenated before CC.color runs, so & codes inside the name are
        // translated, whereas the editor title leaves them untouched.
        String title = CC.color("&b⏱ &lClaim Limits: &e" + kit.getName()) + TITLE_TAG;
        Inventory inv = Bukkit.createInventory(null, 27, title);

        // The whole grid gets filler first so that every slot not set below is filler.
        for (int i = 0; i < 27; i++) inv.setItem(i, ItemBuilder.filler());

        // -- Max total claims --
        inv.setItem(SLOT_TOTAL, new ItemBuilder(Material.PLAYER_HEAD)
            .name("&e👤 Max Claims Per Player")
            .lore("&7How many times total a player",
                  "&7can claim this kit. &80 = unlimited",
                  "&7Current: &f" + (kit.getMaxClaimsPerPlayer() == 0 ? "Unlimited" : kit.getMaxClaimsPerPlayer()),
                  "",
                  "&eLeft-Click  &7+1",
                  "&eRight-Click &7-1",
                  "&eShift-Click &7Type a value in chat")
            .build());

        // -- Max window claims --
        inv.setItem(SLOT_WINDOW, new ItemBuilder(Material.CLOCK)
            .name("&b⏱ Max Claims Per Window")
            .lore("&7How many times in the time window",
                  "&7a player can claim this kit. &80 = unlimited",
                  "&7Current: &f" + (kit.getMaxClaimsPerWindow() == 0 ? "Unlimited" : kit.getMaxClaimsPerWindow()),
                  "",
                  "&eLeft-Click  &7+1",
                  "&eRight-Click &7-1",
                  "&eShift-Click &7Type a value in chat")
            .build());

        // -- Window duration --
        inv.setItem(SLOT_MINS, new ItemBuilder(Material.PAPER)
            .name("&6⧗ Window Duration (minutes)")
            .lore("&7Length of the time window.",
                  "&7&80 disables window limiting.",
                  "&7Current: &f" + (kit.getWindowMinutes() == 0 ? "Disabled" : kit.getWindowMinutes() + " min"),
                  "",
                  "&eLeft-Click  &7+1 min",
                  "&eRight-Click &7-1 min",
                  "&eShift-Click &7Type a value in chat")
            .build());

        // -- Reset records --
        inv.setItem(SLOT_RESET, new ItemBuilder(Material.TNT)
            .name("&c✖ Reset All Claim Records")
            .lore("&7Clears all player claim counts", "&7for this kit.", "", "&cShift-Click to confirm")
            .build());

        // -- Back --
        inv.setItem(SLOT_BACK, new ItemBuilder(Material.RED_STAINED_GLASS_PANE).name("&c← Back").build());

        // The kit id goes into presetName, matching how the editor session identifies its kit.
        plugin.getGUIManager().setSession(player, new GUISession(GUIType.CLAIM_LIMITS).presetName(kitId));
        player.openInventory(inv);
    }

    public static boolean isClaimLimits(String title) {
        // A null title is rejected; any title containing the tag is treated as this screen.
        return title != null && title.contains(TITLE_TAG);
    }
}
