package me.briterex.buttersKits.gui;

import java.util.List;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * OP GUI for managing the list of items OPs can choose as a preset's display icon.
 * Items are stored in config as a Material list.
 *
 * Layout: dynamic — grows to fit the item count.
 *   Slots 0..N-1  : configured display items.
 *   Second-to-last: Add Display Item button.
 *   Last slot      : Back button.
 */
public class PresetDisplayItemsGUI {

    public static final String TITLE_TAG = "§0§k§rPRESET_DISP_ITEMS";

    private final ButtersKits plugin;

    public PresetDisplayItemsGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    /**
     * Items sit in slots 0.. in list order, so a clicked slot index equals its list index.
     */
    public void open(Player player) {
        List<String> matNames = plugin.getConfig().getStringList("presets.display-items");
        // At least 2 rows: enough rows for the items plus a control row, capped at 6.
        int contentSlots = matNames.size();
        // One control row plus enough rows for the items, clamped to 2–6. Examples: 0 items → 2
        // rows, 10 items → ceil(19/9) = 3 rows, 45 or more → 6 rows.
        int rows = Math.max(2, (int) Math.ceil((contentSlots + 9) / 9.0));
        rows = Math.min(rows, 6);
        int invSize = rows * 9;
        // Add and Back take the last two slots of the final row; the rest of that row stays
        // filler.
        int addSlot  = invSize - 2;
        int backSlot = invSize - 1;

        String title = CC.color("&6Preset Display Items") + TITLE_TAG;
        Inventory inv = Bukkit.createInventory(null, invSize, title);

        for (int i = 0; i < invSize; i++) inv.setItem(i, ItemBuilder.darkFiller());

        // At most invSize - 9 items are shown (45 at six rows). Further entries stay in config but
        // get no slot.
        for (int i = 0; i < matNames.size() && i < invSize - 9; i++) {
            String name = matNames.get(i);
            Material mat;
            // Material.valueOf is case-sensitive. An unknown name is shown as a barrier but keeps
            // its stored name, so it can still be removed.
            try { mat = Material.valueOf(name); } catch (IllegalArgumentException e) { mat = Material.BARRIER; }
            ItemStack item = new ItemBuilder(mat)
                    .name("&f" + name)
                    .lore("&7Click to use as preset icon.", "", "&cShift-Click to remove from list")
                    .build();
            inv.setItem(i, item);
        }

        inv.setItem(addSlot, new ItemBuilder(Material.GREEN_DYE)
                .name("&a+ Add Display Item")
                .lore("&7Type a material name in chat", "&7(e.g. DIAMOND_SWORD)", "", "&eClick to add")
                .glow().build());

        inv.setItem(backSlot, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                .name("&c← Back to Plugin Settings").build());

        plugin.getGUIManager().setSession(player, new GUISession(GUIType.PRESET_DISPLAY_ITEMS));
        player.openInventory(inv);
    }

    public static boolean isPresetDisplayItems(String title) {
        return title != null && title.contains(TITLE_TAG);
    }
}
