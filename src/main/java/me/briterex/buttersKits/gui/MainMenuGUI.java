/*
 * Builds and opens the 54-slot main kit menu for one player from their PlayerData and the plugin
 * config. For each kit number 1–9 it stacks three items in one column: the kit icon in row 1, its
 * ender-chest icon in row 2 and an info icon in row 3. It then fills the border rows and adds the
 * control buttons. The static helpers map a clicked slot back to a kit number and recognise the
 * menu by the tag appended to its title. open stores a MAIN_MENU session before showing the
 * inventory.
 */
package me.briterex.buttersKits.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.models.PlayerData;
import me.briterex.buttersKits.models.PlayerKit;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * 54-slot Main Kit Menu.
 *
 * Row 0  (0–8):   Light gray glass border
 * Row 1  (9–17):  KIT ITEMS  — slots 1–9  (click=load, right=edit)
 * Row 2  (18–26): ENDER CHESTS for kits 1–9 (click=load EC, right=edit EC)
 * Row 3  (27–35): INFO ROW — kit info icons (non-interactive details)
 * Row 4  (36–44): Gray filler glass with control buttons
 * Row 5  (45–53): Light gray glass border
 */
public class MainMenuGUI {

    public static final String TITLE_TAG = "\u00a70\u00a7k\u00a7rKIT_MAIN";

    /**
     * Kit n sits at start + n - 1 in each row; kit 3, for example, lands in slots 11, 20 and 29.
     */
    public static final int KIT_ROW_START  = 9;
    public static final int EC_ROW_START   = 18;
    public static final int INFO_ROW_START = 27;

    // Control bar
    public static final int SLOT_KIT_ROOM   = 37;
    /**
     * Slots 36, 39, 40 and 44 in the control row get no button and keep the gray bar glass.
     */
    public static final int SLOT_PRESETS    = 38;
    public static final int SLOT_CLEAR_INV  = 41;
    public static final int SLOT_SHARE      = 42;
    public static final int SLOT_REPAIR     = 43;   // repair tool durability

    private final ButtersKits plugin;

    public MainMenuGUI(ButtersKits plugin) { this.plugin = plugin; }

    public void open(Player player) {
        // The configurable title is colour-translated and the tag is appended after it, so
        // isMainMenu still finds the menu whatever title is configured.
        String rawTitle = plugin.getConfig().getString("titles.main-menu", "&8⚔ &lKit Menu");
        Inventory inv = Bukkit.createInventory(null, 54, CC.color(rawTitle) + TITLE_TAG);
        PlayerData data = plugin.getPlayerDataManager().get(player);
        // Any value other than exactly FIRST_ITEM, case included, makes non-empty kits show as
        // chests.
        boolean useFirstItem = plugin.getConfig()
            .getString("kit-display-type", "FIRST_ITEM")
            .equals("FIRST_ITEM");

        // ── Top border ────────────────────────────────────────────────────────
        ItemStack glass = new ItemBuilder(Material.LIGHT_GRAY_STAINED_GLASS_PANE).name(" ").build();
        // Only rows 0 and 5 get border glass, because rows 1–3 are filled entirely by the kit loop
        // below.
        for (int i = 0; i < 9; i++) inv.setItem(i, glass);

        // ── Bottom border ─────────────────────────────────────────────────────
        for (int i = 45; i < 54; i++) inv.setItem(i, glass);

        // ── Middle filler ─────────────────────────────────────────────────────
        ItemStack barGlass = new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE).name(" ").build();
        for (int i = 36; i < 45; i++) inv.setItem(i, barGlass);

        // ── 9 kit slots ───────────────────────────────────────────────────────
        for (int kitSlot = 1; kitSlot <= 9; kitSlot++) {
            // buildKitItem and buildInfoItem call methods on this kit directly, so getKit is
            // expected to return an object for every number from 1 to 9.
            PlayerKit kit = data.getKit(kitSlot);

            // Row 1 — kit item
            inv.setItem(KIT_ROW_START + kitSlot - 1, buildKitItem(kit, useFirstItem));

            // Row 2 — ender chest
            inv.setItem(EC_ROW_START + kitSlot - 1, buildECItem(data, kitSlot));

            // Row 3 — info icon
            inv.setItem(INFO_ROW_START + kitSlot - 1, buildInfoItem(kit));
        }

        // ── Control bar ───────────────────────────────────────────────────────
        inv.setItem(SLOT_KIT_ROOM, new ItemBuilder(Material.CHEST)
                .name("&6&l Kit Room")
                .lore("&7Browse all available items.", "&eClick to open").build());

        // Configurable presets button
        String presetsName = plugin.getConfig().getString("presets.button-name", "&ePremade Kits");
        String presetsIconStr = plugin.getConfig().getString("presets.button-icon", "BOOKSHELF");
        Material presetsIcon;
        // An unknown material name in the config falls back to the bookshelf icon instead of
        // failing the whole menu; the enum lookup is case-sensitive.
        try { presetsIcon = Material.valueOf(presetsIconStr); }
        catch (IllegalArgumentException e) { presetsIcon = Material.BOOKSHELF; }
        // The preset count only chooses the lore line: 3 gives "3 available" and 0 gives "None
        // yet".
        int presetCount = plugin.getPresetKitManager().getAllPresets().size();
        inv.setItem(SLOT_PRESETS, new ItemBuilder(presetsIcon)
                .name(CC.color(presetsName))
                .lore(
                        "&7Browse premade kits.",
                        presetCount > 0 ? "&a" + presetCount + " available" : "&7None yet",
                        "&eClick to browse")
                .build());

        inv.setItem(SLOT_CLEAR_INV, new ItemBuilder(Material.REDSTONE_BLOCK)
                .name("&c❌ Clear Inventory")
                .lore("&7Clears all items, armor & offhand.", "&cShift-Click to confirm").build());

        // Share a Kit button
        inv.setItem(SLOT_SHARE, new ItemBuilder(Material.BELL)
                .name("&e🔔 Share a Kit")
                .lore("&7Generate a share code for one", "&7of your kits.", "&eClick to choose a kit")
                .build());

        // Repair tool durability button
        int repairPct = plugin.getConfig().getInt("repair-gear-percent", 100);
        inv.setItem(SLOT_REPAIR, new ItemBuilder(Material.ANVIL)
                .name("&b🔧 Repair Gear")
                .lore(
                        "&7Restores &f" + repairPct + "%&7 durability",
                        "&7to armor/tools with Mending.",
                        "&eClick to repair")
                .build());

        plugin.getGUIManager().setSession(player, new GUISession(GUIType.MAIN_MENU));
        player.openInventory(inv);
    }

    // ── Builders ──────────────────────────────────────────────────────────────

    private ItemStack buildKitItem(PlayerKit kit, boolean useFirstItem) {
        // The icon is gray dye for an empty kit and a chest when the display type isn't
        // FIRST_ITEM. Otherwise it takes the type of the item in kit slot 0, falling back first to
        // the first value in the kit's item map and then to lime dye.
        boolean isEmpty = kit.isEmpty();

        Material mat;
        if (isEmpty) {
            mat = Material.GRAY_DYE;
        } else {
            if (!useFirstItem) {
                mat = Material.CHEST;
            } else {
                // Icon comes from the item in kit slot 0
                ItemStack rep = kit.getItem(0);
                if (rep == null) {
                    // Fall back to first available item
                    rep = kit.getItems().values().iterator().next();
                }
                mat = rep != null ? rep.getType() : Material.LIME_DYE;
            }
        }

        ItemBuilder b = new ItemBuilder(mat)
                .name("&f&lKit &e" + kit.getSlot() + " &7— &f" + CC.color(kit.getName()));

        List<String> lore = new ArrayList<>();
        lore.add("");
        if (!isEmpty) {
            int count = kit.getItems().size();
            lore.add("&7Items: &f" + count);
            // Show first 4 item names
            int shown = 0;
            for (Map.Entry<Integer, ItemStack> e : kit.getItems().entrySet()) {
                // Up to four item names are listed, and a fifth entry adds the remainder line and
                // stops the loop. So 7 items show four names and "+3 more", while exactly 4 items
                // show no remainder line.
                if (shown >= 4) { lore.add("  &7...+" + (count - shown) + " more"); break; }
                ItemStack i = e.getValue();
                // A custom display name wins over the prettified material name, and the amount is
                // added only when above 1, so 8 unnamed golden apples read as Golden Apple x8.
                String n = i.hasItemMeta() && i.getItemMeta().hasDisplayName()
                        ? i.getItemMeta().getDisplayName() : formatMaterial(i.getType().name());
                lore.add("  &8› &7" + n + (i.getAmount() > 1 ? " &8x" + i.getAmount() : ""));
                shown++;
            }
            lore.add("");
            lore.add("&eLeft-Click  &7→ Load");
            lore.add("&eRight-Click &7→ Edit");
            b.glow();
        } else {
            lore.add("&7Empty — click to create");
        }
        return b.lore(lore.toArray(new String[0])).build();
    }

    private ItemStack buildECItem(PlayerData data, int kitSlot) {
        // The ender-chest icon depends only on whether that kit's ender chest has items, not on
        // the kit itself.
        boolean has = data.kitEnderChestHasItems(kitSlot);
        return new ItemBuilder(has ? Material.ENDER_CHEST : Material.ENDER_EYE)
                .name("&5Kit &d" + kitSlot + " &5Ender Chest")
                .lore(has ? "&a● Saved" : "&7○ Empty", "",
                      "&eLeft &7→ Load  &eRight &7→ Edit")
                .build();
    }

    private ItemStack buildInfoItem(PlayerKit kit) {
        // Shows a plain book marked Empty or a knowledge book with the kit's item count, and adds
        // no lore.
        boolean empty = kit.isEmpty();
        return new ItemBuilder(empty ? Material.BOOK : Material.KNOWLEDGE_BOOK)
                .name(empty
                        ? "&7Kit &8" + kit.getSlot() + " &7— Empty"
                        : "&aKit &e" + kit.getSlot() + " &a— " + kit.getItems().size() + " items")
                .build();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    public static String formatMaterial(String name) {
        // Lower-cases the enum name, turns underscores into spaces and capitalises each word, so
        // DIAMOND_SWORD becomes "Diamond Sword". Empty pieces from doubled underscores are
        // skipped, and the trailing space is trimmed.
        StringBuilder sb = new StringBuilder();
        for (String w : name.toLowerCase().replace("_", " ").split(" ")) {
            if (!w.isEmpty()) sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1)).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Maps row-1 slots 9–17 to kit numbers 1–9, so slot 13 gives 5; any other slot gives -1.
     */
    public static int getKitSlotForGui(int guiSlot) {
        if (guiSlot >= KIT_ROW_START && guiSlot < KIT_ROW_START + 9)
            return guiSlot - KIT_ROW_START + 1;
        return -1;
    }

    /**
     * Does the same for the ender-chest row, slots 18–26, so slot 20 gives kit 3; any other slot
     * gives -1.
     */
    public static int getEcSlotForGui(int guiSlot) {
        if (guiSlot >= EC_ROW_START && guiSlot < EC_ROW_START + 9)
            return guiSlot - EC_ROW_START + 1;
        return -1;
    }

    /**
     * Tag match on the title; null gives false.
     */
    public static boolean isMainMenu(String title) { return title != null && title.contains(TITLE_TAG); }
}
