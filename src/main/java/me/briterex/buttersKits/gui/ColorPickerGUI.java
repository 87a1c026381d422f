/*
 * Offers sixteen chat colour codes as dye items in a 27-slot inventory, each one previewing the
 * given preset name in its colour. open places COLORS so that a row's index is its slot, fills
 * 16–25 with dark filler, and puts Back at 26. It then records a COLOR_PICKER session holding the
 * preset name before opening the inventory. getCodeForSlot reverses the slot mapping for a clicked
 * slot, and isColorPicker recognises the screen by its title suffix.
 */
package me.briterex.buttersKits.gui;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Chat-colour picker.  Each slot holds a dye of a different colour
 * representing a Minecraft chat-colour code.
 *
 * Slots 0–15 hold the colours in COLORS order, 16–25 are filler, 26 is Back.
 */
public class ColorPickerGUI {

    /**
     * Appended after the coloured title so isColorPicker can detect the screen by substring.
     */
    public static final String TITLE_TAG = "§0§k§rCOLOR_PICKER";

    // Each row: material + colour code + display name; row index = slot
    public static final Object[][] COLORS = {
        { Material.WHITE_DYE,      "&f",  "White"       },  //  0
        { Material.ORANGE_DYE,     "&6",  "Gold"        },  //  1
        { Material.MAGENTA_DYE,    "&d",  "Light Purple"},  //  2
        { Material.LIGHT_BLUE_DYE, "&b",  "Aqua"        },  //  3
        { Material.YELLOW_DYE,     "&e",  "Yellow"      },  //  4
        { Material.LIME_DYE,       "&a",  "Green"       },  //  5
        { Material.PINK_DYE,       "&5",  "Dark Purple" },  //  6
        { Material.GRAY_DYE,       "&8",  "Dark Gray"   },  //  7
        { Material.LIGHT_GRAY_DYE, "&7",  "Gray"        },  //  8
        { Material.CYAN_DYE,       "&3",  "Dark Aqua"   },  //  9
        { Material.PURPLE_DYE,     "&1",  "Dark Blue"   },  // 10
        { Material.BLUE_DYE,       "&9",  "Blue"        },  // 11
        { Material.BROWN_DYE,      "&4",  "Dark Red"    },  // 12
        { Material.GREEN_DYE,      "&2",  "Dark Green"  },  // 13
        { Material.RED_DYE,        "&c",  "Red"         },  // 14
        { Material.BLACK_DYE,      "&0",  "Black"       },  // 15
    };

    private final ButtersKits plugin;

    public ColorPickerGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    public void open(Player player, String presetName) {
        String title = CC.color("&8Pick a Name Color") + TITLE_TAG;
        Inventory inv = Bukkit.createInventory(null, 27, title);

        // Place dyes
        for (int i = 0; i < COLORS.length; i++) {
            // Rows are untyped Object arrays, so each cell is cast back to its type; a row whose
            // elements are in a different order would throw ClassCastException when open runs.
            Material mat   = (Material) COLORS[i][0];
            String   code  = (String)   COLORS[i][1];
            String   label = (String)   COLORS[i][2];

            // The slot equals the row index, which lets getCodeForSlot map a click straight back
            // to its code; the preview joins the code with the raw preset name, e.g. "&c" plus the
            // name.
            inv.setItem(i, new ItemBuilder(mat)
                .name(code + label)
                .lore("&7Color code: &f" + code,
                      "",
                      "&7Preview: " + code + presetName,
                      "",
                      "&eClick to apply")
                .glow()
                .build());
        }

        // Fill remaining non-back slots with filler
        for (int i = 16; i < 26; i++) inv.setItem(i, ItemBuilder.darkFiller());

        // Back
        inv.setItem(26, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
            .name("&c← Back to Preset Editor")
            .build());

        // The session keeps the preset name, so it records which preset this colour choice is for.
        plugin.getGUIManager().setSession(player, new GUISession(GUIType.COLOR_PICKER).presetName(presetName));
        player.openInventory(inv);
    }

    /** Resolve the colour code for a clicked slot, or null if slot is not a colour slot. */
    public static String getCodeForSlot(int slot) {
        // Negative slots and slots 16 and above, including Back at 26, return null; for example,
        // slot 14 returns "&c".
        if (slot < 0 || slot >= COLORS.length) return null;
        return (String) COLORS[slot][1];
    }

    public static boolean isColorPicker(String title) {
        // Returns false for a null title; otherwise any title containing the tag matches.
        return title != null && title.contains(TITLE_TAG);
    }
}
