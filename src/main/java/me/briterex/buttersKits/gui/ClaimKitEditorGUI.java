/*
 * Opens a 54-slot editor that shows one claim kit's stored items laid out like a player inventory,
 * followed by a separator and a control row of kit actions. open looks the kit up by id, and when
 * none exists it builds a blank ClaimKit that uses the id as both id and name. Item positions are
 * translated through KitEditorGUI.playerKitSlotToGuiSlot; slots 41–44 form the separator and 45–53
 * carry the controls. The kit id is stored in the session's presetName field, so the session
 * records which kit this screen edits, and isCKEditor recognises the screen by its title suffix.
 */
package me.briterex.buttersKits.gui;

import java.util.Map;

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
 * Claim Kit Editor GUI.
 *  - Title is tagged with "§0§k§rCK_EDITOR"
 *  - Delete kit button in the control row
 *  - Stores the kit id in GUISession.presetName (reused field)
 */
public class ClaimKitEditorGUI {

    /**
     * Appended after the coloured title and kit name, so isCKEditor can identify the screen by
     * substring whatever the kit is called.
     */
    public static final String TITLE_TAG = "§0§k§rCK_EDITOR";

    // Controls
    public static final int CTRL_BACK    = 45;
    /**
     * The controls occupy the bottom row 45–53; slot 51 has no constant and keeps the dark filler.
     */
    public static final int CTRL_KITROOM = 46;
    public static final int CTRL_RENAME  = 47;
    public static final int CTRL_LIMITS  = 48;
    public static final int CTRL_DISPLAY = 49;
    public static final int CTRL_IMPORT  = 50;
    public static final int CTRL_DELETE  = 52;
    public static final int CTRL_SAVE    = 53;

    private final ButtersKits plugin;

    public ClaimKitEditorGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    /**
     * Open the editor for a claim kit.
     * If kitId doesn't exist yet a blank kit is shown (new kit).
     */
    public void open(Player player, String kitId) {
        // When the id is unknown, the blank kit created below is not handed to the manager in this
        // method, so here it exists only for building this view.
        ClaimKit kit = plugin.getClaimKitManager().getKit(kitId);
        if (kit == null) {
            // New kit — create a blank placeholder
            kit = new ClaimKit(kitId, kitId);
        }

        String rawTitle = plugin.getConfig().getString("titles.ck-editor", "&8✏ &lClaim Kit Editor");
        // The kit name is appended after CC.color, so & codes inside the name stay untranslated
        // while those in the configured title and the separator are converted.
        String title = CC.color(rawTitle + " &8— &e") + kit.getName() + TITLE_TAG;

        Inventory inv = Bukkit.createInventory(null, 54, title);

        // ── Player kit items ────────────────────────────────────────────────
        for (Map.Entry<Integer, ItemStack> entry : kit.getItems().entrySet()) {
            // Item map keys are player-inventory slots; a converted slot outside 0–40, including a
            // negative result, is skipped so a kit item can never overwrite the separator or the
            // controls.
            int guiSlot = KitEditorGUI.playerKitSlotToGuiSlot(entry.getKey());
            if (guiSlot >= 0 && guiSlot <= 40) {
                // ItemStack.clone gives the GUI its own stack, so changes to the displayed item do
                // not alter the stack held in the kit's map.
                inv.setItem(guiSlot, entry.getValue().clone());
            }
        }

        // Separator
        ItemStack blackFiller = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        // Slots 41–44 divide the item area, which ends at 40, from the control row.
        for (int i = 41; i <= 44; i++) inv.setItem(i, blackFiller);

        // ── Control row (45-53) ─────────────────────────────────────────────
        ItemStack darkFiller = ItemBuilder.darkFiller();
        // The dark filler covers the whole control row first; the buttons below then replace it
        // slot by slot, leaving only unassigned slots dark.
        for (int i = 45; i < 54; i++) inv.setItem(i, darkFiller);

        // Back
        inv.setItem(CTRL_BACK, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
            .name("&c← Back to Claim Kits")
            .build());

        // Open Kit Room
        inv.setItem(CTRL_KITROOM, new ItemBuilder(Material.CHEST)
            .name("&6📦 Open Kit Room")
            .lore("&7Browse items to add to this kit.")
            .build());

        // Rename
        inv.setItem(CTRL_RENAME, new ItemBuilder(Material.NAME_TAG)
            .name("&e✎ Rename Kit")
            .lore("&7Current: &f" + kit.getName(),
                  "&eClick to type new name in chat")
            .build());

        // Limits
        String limitsLine1 = kit.getMaxClaimsPerPlayer() == 0
            ? "&7Total limit: &aUnlimited"
            : "&7Total limit: &f" + kit.getMaxClaimsPerPlayer() + " per player";
        // Same convention as the browser: 0 means Unlimited. For example, a window count of 2 with
        // 30 minutes reads "Window: 2 per 30 min".
        String limitsLine2 = kit.getMaxClaimsPerWindow() == 0
            ? "&7Window limit: &aUnlimited"
            : "&7Window: &f" + kit.getMaxClaimsPerWindow() + " per " + kit.getWindowMinutes() + " min";
        inv.setItem(CTRL_LIMITS, new ItemBuilder(Material.CLOCK)
            .name("&b⏱ Claim Limits")
            .lore(limitsLine1, limitsLine2, "", "&eClick to configure limits")
            .build());

        // Display item changer
        inv.setItem(CTRL_DISPLAY, new ItemBuilder(kit.getDisplayItem())
            .name("&6🖼 Change Display Item")
            .lore("&7Shown in the Claim Kit GUI.",
                  "&7Current: &f" + kit.getDisplayItem().name(),
                  "",
                  "&eShift-Click to change")
            .build());

        // Import from inventory
        inv.setItem(CTRL_IMPORT, new ItemBuilder(Material.HOPPER)
            .name("&b⬆ Import from Inventory")
            .lore("&7Copies your current inventory,",
                  "&7armor, and offhand into this kit.",
                  "",
                  "&eClick to import")
            .build());

        // Delete kit
        inv.setItem(CTRL_DELETE, new ItemBuilder(Material.BARRIER)
            .name("&c✖ Delete Kit")
            .lore("&cShift-Click to permanently delete.")
            .build());

        // Save
        inv.setItem(CTRL_SAVE, new ItemBuilder(Material.LIME_DYE)
            .name("&a✔ Save Kit")
            .lore("&7Save this claim kit.", "&eClick to save")
            .glow()
            .build());

        // presetName holds the kit id even when the kit is only the blank placeholder, so the id
        // is recorded whether or not the kit has been saved yet.
        plugin.getGUIManager().setSession(player,
            new GUISession(GUIType.CK_EDITOR).presetName(kitId));

        player.openInventory(inv);
    }

    public static boolean isCKEditor(String title) {
        // Returns false for null; otherwise any title that contains the editor tag matches.
        return title != null && title.contains(TITLE_TAG);
    }
}
