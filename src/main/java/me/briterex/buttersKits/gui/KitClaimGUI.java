package me.briterex.buttersKits.gui;

import java.util.List;
import java.util.Set;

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
 * The player-facing Kit Claim GUI.
 *
 * <h3>Layout (54-slot double-chest)</h3>
 * <pre>
 * Row 0  (0–8):    [border x3]  [3 centre slots available]  [border x3]
 * Row 1  (9–17):   [border]  [inner 7 slots available]  [border]
 * Row 2  (18–26):  fully available
 * Row 3  (27–35):  fully available
 * Row 4  (36–44):  [border]  [inner 7 slots available]  [border]
 * Row 5  (45–53):  [border x3]  [3 centre slots available]  [border x3]
 * </pre>
 */
public class KitClaimGUI {

    /**
     * Appended after the configurable title; isKitClaimGUI detects it with contains.
     */
    public static final String TITLE_TAG = "\u00a70\u00a7k\u00a7rKIT_CLAIM";

    /** Slots that are covered by the colour border. */
    public static final Set<Integer> BORDER_SLOTS = Set.of(
            0,1,2, 6,7,8,           // top row
            9,17,                    // side walls row 1
            36,44,                   // side walls row 4
            45,46,47, 51,52,53       // bottom row
    );

    /**
     * The slots available for claim kit icons — every slot not covered by the
     * border. Up to 38 icons fit here; extras are simply not shown.
     */
    private static final int[] CLAIM_SLOTS = {
            3, 4, 5,                      // row 0 — top centre
            10, 11, 12, 13, 14, 15, 16,   // row 1 — inner 7
            18, 19, 20, 21, 22, 23, 24, 25, 26,
            27, 28, 29, 30, 31, 32, 33, 34, 35,
            37, 38, 39, 40, 41, 42, 43,
            48, 49, 50                    // row 5 — bottom centre
    };

    private final ButtersKits plugin;

    public KitClaimGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    /**
     * Opens the player-facing Kit Claim GUI.
     * Kits the player cannot currently claim (limit/cooldown) are shown with a barrier icon.
     */
    public void open(Player player) {
        String rawTitle = plugin.getConfig().getString("titles.kit-claim-gui", "&8\ud83d\udce6 &lClaim a Kit");
        Inventory inv = Bukkit.createInventory(null, 54,
                CC.color(rawTitle) + TITLE_TAG);

        // Determine border material from config
        String colorStr = plugin.getConfig().getString("kit-claim.border-color", "YELLOW");
        Material borderMat;
        try {
            // The config value is upper-cased and given a suffix, so "light_blue" becomes
            // LIGHT_BLUE_STAINED_GLASS_PANE. Any name without a matching pane falls back to
            // yellow.
            borderMat = Material.valueOf(colorStr.toUpperCase() + "_STAINED_GLASS_PANE");
        } catch (IllegalArgumentException e) {
            borderMat = Material.YELLOW_STAINED_GLASS_PANE;
        }
        ItemStack border = new ItemBuilder(borderMat).name(" ").build();

        // Fill everything
        ItemStack filler = ItemBuilder.filler();
        // Every slot starts as border or filler, so claim slots left over by a short kit list keep
        // the filler.
        for (int i = 0; i < 54; i++)
            inv.setItem(i, BORDER_SLOTS.contains(i) ? border : filler);

        // Place available claim kits
        List<ClaimKit> kits = plugin.getClaimKitManager().getKitList();
        // Kits fill CLAIM_SLOTS in list order. There are 38 slots (3+7+9+9+7+3), so kits after the
        // 38th are not shown.
        for (int i = 0; i < CLAIM_SLOTS.length && i < kits.size(); i++) {
            ClaimKit kit    = kits.get(i);
            // A null reason means the kit is claimable; any other reason swaps the icon for
            // BARRIER and leaves out the glow.
            String blockReason = kit.getBlockReason(player.getUniqueId());
            boolean canClaim   = blockReason == null;
            Material icon      = canClaim ? kit.getDisplayItem() : Material.BARRIER;
            String name = kit.getDisplayColor() + "&l" + kit.getName()
                    + (canClaim ? "" : " &c\u274c");

            // blockReason.equals is only reached when canClaim is false, so blockReason is never
            // null there. "LIMIT" shows the limit message and every other reason shows the wait
            // message. A claimable kit gets an empty middle lore line.
            ItemBuilder b = new ItemBuilder(icon)
                    .name(CC.color(name))
                    .lore("&7Items: &f" + kit.getItems().size(),
                          canClaim ? "" : "&c" + (blockReason.equals("LIMIT")
                               ? "Claim limit reached." : "Please wait before claiming again."),
                          canClaim ? "&eClick to claim!" : "&7Not available.");
            if (canClaim) b.glow();
            inv.setItem(CLAIM_SLOTS[i], b.build());
        }

        // The session holds only the type, so clicks are mapped back to kits through
        // getClaimIndex.
        plugin.getGUIManager().setSession(player, new GUISession(GUIType.KIT_CLAIM_GUI));
        player.openInventory(inv);
    }

    /**
     * Returns true if {@code slot} is not a border slot.
     */
    public static boolean isClaimable(int slot) {
        // This is also true for filler slots and for numbers outside 0–53; getClaimIndex tells
        // whether a slot holds a kit.
        return !BORDER_SLOTS.contains(slot);
    }

    /**
     * Returns true if the given title belongs to this GUI.
     */
    public static boolean isKitClaimGUI(String title) {
        return title != null && title.contains(TITLE_TAG);
    }

    /**
     * Returns the index in {@link #CLAIM_SLOTS} for the given GUI slot, or -1.
     */
    public static int getClaimIndex(int slot) {
        // A linear scan over 38 entries. The index is the kit's position in the list order used by
        // open(); for example, slot 18 gives 10.
        for (int i = 0; i < CLAIM_SLOTS.length; i++) {
            if (CLAIM_SLOTS[i] == slot) return i;
        }
        return -1;
    }
}
