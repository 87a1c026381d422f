package me.briterex.buttersKits.gui;

import java.util.Map;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.models.PlayerKit;
import me.briterex.buttersKits.util.CC;
import me.briterex.buttersKits.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The Kit Editor GUI (54 slots, 6 rows).
 *
 * <p>Rows 0-2 (slots  0–26): Player inventory slots 9-35.
 * Row 3 (slots 27–35): Player hotbar slots 0-8.
 * Row 4 (slots 36–44): Armour (36-39) + offhand (40) + black glass (41-44).
 * Row 5 (slots 45–53): Player-settings quick-action bar:
 * <ul>
 *   <li>45 – Back arrow</li>
 *   <li>46 – Chest (open Kit Room)</li>
 *   <li>47 – Ender Chest (left-click: load kit EC into real EC; right-click: edit EC kit)</li>
 *   <li>48 – Import (copy from current player inventory)</li>
 *   <li>49 – Rename kit</li>
 *   <li>52 – Clear kit</li>
 *   <li>53 – Save kit</li>
 * </ul>
 */
public class KitEditorGUI {

    /** Hidden tag that uniquely identifies the Kit Editor in its title. */
    public static final String TITLE_TAG = "\u00a70\u00a7k\u00a7rKIT_EDITOR";

    // ── Slot constants ────────────────────────────────────────────────────

    /** Start of the main inventory area in this GUI (rows 0-2). */
    public static final int MAIN_INV_START = 0;
    /** Start of the hotbar area (row 3). */
    public static final int HOTBAR_START   = 27;

    // Armour slots within the GUI (mirroring player inventory layout).
    public static final int SLOT_HELMET     = 36;
    public static final int SLOT_CHESTPLATE = 37;
    public static final int SLOT_LEGGINGS   = 38;
    public static final int SLOT_BOOTS      = 39;
    public static final int SLOT_OFFHAND    = 40;

    // Bottom-bar action slots.
    public static final int CTRL_BACK     = 45;
    public static final int CTRL_KITROOM  = 46;
    public static final int CTRL_ECHEST   = 47;
    public static final int CTRL_IMPORT   = 48;
    public static final int CTRL_RENAME   = 49;
    public static final int CTRL_CLEAR    = 52;
    public static final int CTRL_SAVE     = 53;

    private final ButtersKits plugin;

    /**
     * @param plugin The plugin instance.
     */
    public KitEditorGUI(ButtersKits plugin) {
        this.plugin = plugin;
    }

    // ── Public open method ────────────────────────────────────────────────

    /**
     * Opens the Kit Editor for the given kit slot.
     *
     * @param player The player.
     * @param kitSlot The kit slot to edit.
     */
    public void open(Player player, int kitSlot) {
        PlayerKit kit = plugin.getPlayerDataManager().get(player).getKit(kitSlot);

        String rawTitle = plugin.getConfig().getString("titles.kit-editor", "&8\u270f &lEditing: &r");
        // The title is the config prefix, the coloured kit name, the slot, then TITLE_TAG last.
        // For kit "PvP" in slot 2 the default gives "Editing: PvP (Slot 2)" followed by the tag.
        // isKitEditor only checks that the tag is contained, so the variable parts in front of it
        // do not matter.
        String title = CC.color(rawTitle)
                + CC.color("&e" + kit.getName())
                + CC.color(" &8(Slot " + kitSlot + ")")
                + TITLE_TAG;

        // 54 slots means 6 rows of 9. Every slot constant above assumes this size.
        Inventory inv = Bukkit.createInventory(null, 54, title);

        // ── Populate items from stored kit ────────────────────────────────
        // Map player-kit slot to GUI slot and place the item.
        for (Map.Entry<Integer, ItemStack> entry : kit.getItems().entrySet()) {
            int s = entry.getKey();
            // Stored slot 3 goes to GUI slot 30, and stored slot 12 goes to GUI slot 3. Keys
            // outside 0-40 map to -1 and are not shown.
            int guiSlot = playerKitSlotToGuiSlot(s);
            if (guiSlot >= 0) {
                // The GUI gets a clone, so moving items here does not change the stored kit's
                // objects.
                inv.setItem(guiSlot, entry.getValue().clone());
            }
        }

        // ── Armour section separator (row 4) ─────────────────────────────
        ItemStack armorFiller = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        // Slots 41-44 have no kit mapping and only ever hold filler glass.
        for (int i = 41; i <= 44; i++) inv.setItem(i, armorFiller);

        // Armour placeholder items (show helmet/chest/etc. labels if slot is empty).
        if (inv.getItem(SLOT_HELMET)     == null) inv.setItem(SLOT_HELMET,     armorLabel("&7[Helmet]",     Material.LEATHER_HELMET));
        // The null checks depend on the stored items already being placed by the loop above. Only
        // empty armour or offhand slots get a label.
        if (inv.getItem(SLOT_CHESTPLATE) == null) inv.setItem(SLOT_CHESTPLATE, armorLabel("&7[Chestplate]", Material.LEATHER_CHESTPLATE));
        if (inv.getItem(SLOT_LEGGINGS)   == null) inv.setItem(SLOT_LEGGINGS,   armorLabel("&7[Leggings]",   Material.LEATHER_LEGGINGS));
        if (inv.getItem(SLOT_BOOTS)      == null) inv.setItem(SLOT_BOOTS,      armorLabel("&7[Boots]",      Material.LEATHER_BOOTS));
        // These labels sit in slots 36-40. guiSlotToPlayerKitSlot maps those slots to kit slots
        // 36-40 just as it does real armour.
        if (inv.getItem(SLOT_OFFHAND)    == null) inv.setItem(SLOT_OFFHAND,    armorLabel("&7[Offhand]",    Material.SHIELD));

        // ── Action bar (row 5) ────────────────────────────────────────────
        ItemStack ctrlFiller = ItemBuilder.darkFiller();
        // The whole row is filled first and the buttons below overwrite single slots. Slots 50 and
        // 51 stay filler.
        for (int i = 45; i < 54; i++) inv.setItem(i, ctrlFiller);

        // Back button
        inv.setItem(CTRL_BACK, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
            .name("&c\u2190 Back to Kit Menu")
            .lore("&7Return without saving")
            .build());

        // Open Kit Room button
        inv.setItem(CTRL_KITROOM, new ItemBuilder(Material.CHEST)
            .name("&6\uD83D\uDCE6 Open Kit Room")
            .lore("&7Browse all items available", "&7to add to your kit.")
            .build());

        // Ender Chest button — show whether a kit is saved.
        boolean hasEChest = plugin.getPlayerDataManager().get(player).kitEnderChestHasItems(kitSlot);
        // The saved / not-saved lore is read once when the GUI opens.
        inv.setItem(CTRL_ECHEST, new ItemBuilder(Material.ENDER_CHEST)
            .name("&5\uD83D\uDCEB Ender Chest Kit")
            .lore(
                hasEChest ? "&a\u25CF Kit saved" : "&7\u25CB No kit saved",
                "",
                "&eLeft-Click  &7\u2192 Load ender chest now",
                "&eRight-Click &7\u2192 Edit ender chest kit")
            .build());

        // Import from inventory button
        inv.setItem(CTRL_IMPORT, new ItemBuilder(Material.HOPPER)
            .name("&b\u2b06 Import from Inventory")
            .lore("&7Copies your current inventory,", "&7armor, and offhand into this kit.", "", "&eClick to import")
            .build());

        // Rename button
        inv.setItem(CTRL_RENAME, new ItemBuilder(Material.NAME_TAG)
            .name("&e\u270e Rename Kit")
            .lore("&7Current name: &f" + CC.color(kit.getName()), "", "&eClick to type a new name in chat")
            .build());

        // Clear button
        inv.setItem(CTRL_CLEAR, new ItemBuilder(Material.RED_DYE)
            .name("&c\u2716 Clear Kit")
            .lore("&7Remove all items from this kit.", "", "&cShift-Click to confirm")
            .build());

        // Save button
        inv.setItem(CTRL_SAVE, new ItemBuilder(Material.LIME_DYE)
            .name("&a\u2714 Save Kit")
            .lore("&7Save your kit arrangement.", "", "&eClick to save")
            .glow()
            .build());

        // The session records which kit slot is being edited. It is set before the inventory
        // opens.
        plugin.getGUIManager().setSession(player,
            new GUISession(GUIType.KIT_EDITOR).kitSlot(kitSlot));
        player.openInventory(inv);
    }

    // ── Slot mapping helpers ──────────────────────────────────────────────

    /**
     * Converts a {@link PlayerKit} item slot to the corresponding GUI slot.
     *
     * <p>PlayerKit uses standard Spigot slot numbers:
     * <ul>
     *   <li>0-8  → hotbar (GUI row 3)</li>
     *   <li>9-35 → main inventory (GUI rows 0-2)</li>
     *   <li>36-39 → armour (GUI row 4, left side)</li>
     *   <li>40    → offhand (GUI row 4)</li>
     * </ul>
     *
     * @param kitSlot The PlayerKit slot number.
     * @return The corresponding GUI slot number, or -1 if unmapped.
     */
    public static int playerKitSlotToGuiSlot(int kitSlot) {
        // Hotbar 0-8 maps to GUI 27-35, so kit slot 4 becomes GUI slot 31.
        if (kitSlot >= 0 && kitSlot <= 8)  return kitSlot + HOTBAR_START; // hotbar → GUI row 3
        // Main inventory 9-35 maps to GUI 0-26, so 9 becomes 0 and 35 becomes 26.
        if (kitSlot >= 9 && kitSlot <= 35) return kitSlot - 9;            // main inv → GUI rows 0-2
        // Armour and offhand keep their numbers. Negative keys and keys of 41 or more fall through
        // to -1.
        if (kitSlot >= 36 && kitSlot <= 40) return kitSlot;               // armour/offhand → same slot
        return -1;
    }

    /**
     * Reverse: converts a GUI slot to the corresponding PlayerKit slot.
     *
     * @param guiSlot The GUI slot (0-44, content area).
     * @return The PlayerKit slot, or -1 if the slot is not part of the content area.
     */
    public static int guiSlotToPlayerKitSlot(int guiSlot) {
        // This is the inverse of playerKitSlotToGuiSlot, so GUI slot 0 becomes kit slot 9.
        if (guiSlot >= 0  && guiSlot <= 26) return guiSlot + 9;  // GUI rows 0-2 → main inv
        // GUI slot 31 becomes hotbar slot 4.
        if (guiSlot >= 27 && guiSlot <= 35) return guiSlot - 27; // GUI row 3 hotbar → hotbar
        if (guiSlot >= 36 && guiSlot <= 40) return guiSlot;      // armour/offhand slots
        // Filler slots 41-44 and the action bar 45-53 return -1.
        return -1;
    }

    // ── Armour label builder ──────────────────────────────────────────────

    private static ItemStack armorLabel(String name, Material mat) {
        // "&7[Helmet]" loses its colour code and brackets, which gives the lore "Place Helmet
        // here".
        return new ItemBuilder(mat)
            .name(name)
            .lore("&8Place " + name.replace("&7", "").replace("[", "").replace("]", "") + " here")
            .hideFlags()
            .build();
    }

    // ── Static check ─────────────────────────────────────────────────────

    /**
     * Tests whether the given title belongs to the Kit Editor GUI.
     *
     * @param title The inventory title.
     * @return {@code true} if it is a Kit Editor.
     */
    public static boolean isKitEditor(String title) {
        // The check uses contains because the tag follows the kit name in the title. A null title
        // gives false.
        return title != null && title.contains(TITLE_TAG);
    }
}
