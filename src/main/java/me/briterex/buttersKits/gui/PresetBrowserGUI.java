/*
 * Shows the preset kits in a paged 54-slot chest menu. open copies the manager's presets into a
 * list, takes the current page's slice, and places one icon per preset in fixed slots.
 * getPresetAtSlot reverses that mapping for a clicked slot. Both methods use PER_PAGE and
 * PRESET_SLOTS, so the page and the list order must match between rendering and lookup.
 */
package me.briterex.buttersKits.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.models.PresetKit;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PresetBrowserGUI {

    // Marker embedded in the title so handlers can identify this GUI.
    public static final String TITLE_TAG = "§0§k§rPRESET_BROWSER";

    /**
     * This equals the number of entries in PRESET_SLOTS: rows 1 and 3, columns 1–7. The page
     * arithmetic in open and getPresetAtSlot depends on the two matching.
     */
    public static final int PER_PAGE = 14;
    public static final int[] PRESET_SLOTS = {10,11,12,13,14,15,16,28,29,30,31,32,33,34};

    public static final int CTRL_BACK = 45;
    public static final int CTRL_NEW  = 47;
    public static final int CTRL_INFO = 49;
    public static final int CTRL_NEXT = 53;

    private final ButtersKits plugin;

    public PresetBrowserGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    public void open(Player player, int page) {
        Collection<PresetKit> all = plugin.getPresetKitManager().getAllPresets();
        List<PresetKit> list = new ArrayList<>(all);
        // There is always at least one page, even with no presets. For example, 15 presets give
        // ceil(15/14) = 2 pages, and 14 presets give exactly 1.
        int totalPages = Math.max(1, (int) Math.ceil((double) list.size() / PER_PAGE));
        // Use a disguised title so inventory close/click handlers can identify this GUI.
        String rawTitle = plugin.getConfig().getString("titles.presets", "&8⭐ &lPremade Kits");
        // The page counter is added only when there is more than one page, and the tag always
        // comes last.
        String title = CC.color(rawTitle)
                + (totalPages > 1 ? CC.color(" &8| &7" + page + "/" + totalPages) : "")
                + TITLE_TAG;
        Inventory inv = Bukkit.createInventory(null, 54, title);

        ItemStack glass = ItemBuilder.filler();
        for (int i = 0; i < 45; i++) inv.setItem(i, glass);

        // This is the index of the page's first preset; page 2 starts at 14. The loop stops when
        // either the slots or the list run out, so unused slots on the last page keep the filler.
        int start = (page - 1) * PER_PAGE;
        for (int i = 0; i < PRESET_SLOTS.length && start + i < list.size(); i++) {
            PresetKit preset = list.get(start + i);
            inv.setItem(PRESET_SLOTS[i], buildPresetIcon(preset, player.isOp()));
        }

        ItemStack navFiller = ItemBuilder.darkFiller();
        for (int i = 45; i < 54; i++) inv.setItem(i, navFiller);

        // Slot 45 means Previous on later pages but returns to the kit menu on page 1, so what it
        // does depends on the page.
        if (page > 1) {
            inv.setItem(CTRL_BACK, new ItemBuilder(Material.ARROW)
                    .name("&a◄ Previous").build());
        } else {
            inv.setItem(CTRL_BACK, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                    .name("&c← Back to Kit Menu").build());
        }

        // The last page gets no next arrow, and slot 53 keeps the dark filler.
        if (page < totalPages) {
            inv.setItem(CTRL_NEXT, new ItemBuilder(Material.ARROW)
                    .name("&aNext ►").build());
        }

        // For players who are not OPs, the last lore line is an empty string instead of the edit
        // hint.
        inv.setItem(CTRL_INFO, new ItemBuilder(Material.BOOK)
                .name("&ePage &f" + page + " &8/ &f" + totalPages)
                .lore("&f" + list.size() + " &7premade kit(s) total",
                      "",
                      "&eLeft-Click        &7→ Load preset",
                      "&eRight-Click       &7→ Personalise layout",
                      "&eShift-Left-Click  &7→ Copy to kit slot",
                      player.isOp() ? "&eShift-Right-Click &7→ Edit preset" : "")
                .build());

        if (player.isOp()) {
            inv.setItem(CTRL_NEW, new ItemBuilder(Material.GREEN_DYE)
                    .name("&a+ Create New Premade Kit")
                    .lore("&7Type a name in chat to create", "&7a new premade kit.",
                          "", "&eClick to start")
                    .glow()
                    .build());
        }

        // Session stores only the page number.
        plugin.getGUIManager().setSession(player, new GUISession(GUIType.PRESET_BROWSER).page(page));
        player.openInventory(inv);
    }

    /**
     * Given a GUI slot that was clicked inside the preset browser and the page
     * (and the list of presets as the GUI was rendered), return the PresetKit.
     */
    public static PresetKit getPresetAtSlot(int guiSlot, int page, List<PresetKit> list) {
        for (int i = 0; i < PRESET_SLOTS.length; i++) {
            if (PRESET_SLOTS[i] == guiSlot) {
                // Example: slot 28 is entry 7 in PRESET_SLOTS, so on page 2 it maps to (2-1)*14+7
                // = 21. A slot outside PRESET_SLOTS, or an index past the end of the list, gives
                // null.
                int idx = (page - 1) * PER_PAGE + i;
                return idx < list.size() ? list.get(idx) : null;
            }
        }
        return null;
    }

    private ItemStack buildPresetIcon(PresetKit preset, boolean isOp) {
        Material mat = preset.resolveDisplayMaterial();
        // The lore is built as a list so the OP-only edit line can be added conditionally before
        // the list is turned into an array.
        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("&7Items: &f" + preset.getItems().size());
        lore.add("");
        lore.add("&eLeft-Click        &7→ Load preset");
        lore.add("&eRight-Click       &7→ Personalise layout");
        lore.add("&eShift-Left-Click  &7→ Copy to kit slot");
        if (isOp) lore.add("&eShift-Right-Click &7→ Edit preset");

        return new ItemBuilder(mat)
                .name(preset.getNameColor() + "&l" + preset.getName())
                .lore(lore.toArray(new String[0]))
                .glow()
                .build();
    }

    /** Returns true if the title matches the preset browser by comparing the invisible marker. */
    public static boolean isPresetBrowser(String title) {
        return title != null && title.contains(TITLE_TAG);
    }
}
