package me.briterex.buttersKits.gui;

import java.util.Map;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.models.PlayerData;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The Ender Chest Kit editor GUI.
 *
 * <h3>Slot map (36 total)</h3>
 * <pre>
 *  0–26  → 27 individual ender chest slots   (A player ender chest has 27 slots)
 * 27     → Back arrow button
 * 28–30  → Dark filler
 * 31     → Clear button
 * 32–34  → Dark filler
 * 35     → Save button
 * </pre>
 */
public class EnderChestKitGUI {

    /**
     * Appended after the configurable title; isEnderChestKit detects it with contains, so the
     * title text can change freely.
     */
    public static final String TITLE_TAG = "\u00a70\u00a7k\u00a7rECHEST_KIT";

    public static final int EC_SIZE    = 27; // Ender chest has 27 slots
    /**
     * Control slots must stay within 27–35, outside the editable range 0–26.
     */
    public static final int CTRL_BACK  = 27;
    public static final int CTRL_CLEAR = 31;
    public static final int CTRL_SAVE  = 35;

    private final ButtersKits plugin;

    public EnderChestKitGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    /**
     * Opens the Ender Chest Kit GUI for the given kit slot.
     * <p>
     * Any saved ender chest kit items are loaded back into the GUI.
     */
    public void open(Player player, int kitSlot) {
        PlayerData data = plugin.getPlayerDataManager().get(player);

        String rawTitle = plugin.getConfig().getString("titles.ender-chest-kit",
                "&8\ud83d\udceb &lEnder Chest Kit");
        // The kit slot number is shown in the title as well as stored in the session.
        String title = CC.color(rawTitle) + CC.color(" &8(Kit &d" + kitSlot + "&8)") + TITLE_TAG;
        Inventory inv = Bukkit.createInventory(null, 36, title);

        // ── Load saved ender chest items into editable slots ──
        for (Map.Entry<Integer, ItemStack> entry : data.getKitEnderChest(kitSlot).entrySet()) {
            // Keys outside 0–26 are ignored, so saved data never lands on a control slot. Items
            // are cloned, so edits in the GUI do not change the stored stacks.
            int s = entry.getKey();
            if (s >= 0 && s < EC_SIZE)
                inv.setItem(s, entry.getValue().clone());
        }

        // ── Controls ──
        ItemStack ctrlFiller = ItemBuilder.darkFiller();
        // This fills the whole control row first; the three buttons below then overwrite 27, 31
        // and 35.
        for (int i = EC_SIZE; i < 36; i++) inv.setItem(i, ctrlFiller);

        inv.setItem(CTRL_BACK, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                .name("&c\u2190 Back to Kit Menu").lore("&7Return without saving").build());

        inv.setItem(CTRL_CLEAR, new ItemBuilder(Material.RED_DYE)
                .name("&c\u2716 Clear Ender Chest Kit")
                .lore("&7Removes all saved items.", "&cShift-Click to confirm")
                .build());

        inv.setItem(CTRL_SAVE, new ItemBuilder(Material.LIME_DYE)
                .name("&a\u2714 Save Ender Chest Kit")
                .lore("&7Saves items for Kit &d" + kitSlot + "&7.", "&eClick to save")
                .glow().build());

        // The session holds the kit slot being edited and replaces any earlier session for the
        // player.
        plugin.getGUIManager().setSession(player, new GUISession(GUIType.ENDER_CHEST_KIT).kitSlot(kitSlot));
        player.openInventory(inv);
    }

    public static boolean isEnderChestKit(String title) {
        return title != null && title.contains(TITLE_TAG);
    }
}
