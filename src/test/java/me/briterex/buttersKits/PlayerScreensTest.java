/*
 * Drives the plugin's player screens end to end, the way a player would: commands open a screen,
 * raw-slot clicks, drags and chat lines work it, and the test checks the screen's title tag, chat
 * messages, sounds and the kit, ender chest, preset, kit room and share-code data kept by the
 * managers. The helpers at the top build items, save presets through the preset manager, read
 * damage and move stacks from the player's own inventory into a screen. Many steps depend on click
 * order: a plain click on a destructive button only asks for confirmation, and the following
 * shift-click acts. Several steps click without reopening a screen, relying on the screen the
 * previous action left open.
 */
package me.briterex.buttersKits;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import me.briterex.buttersKits.models.PlayerData;
import me.briterex.buttersKits.models.PresetKit;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.Test;

/** Jobs 14-23: the player screens, worked as a player works them (commands, clicks, chat). */
class PlayerScreensTest extends PluginTestBase {

    private static ItemStack item(Material m) { return new ItemStack(m); }

    /**
     * Returns null for an empty slot instead of throwing, so an absent item can be asserted with
     * assertNull or compared to an expected null.
     */
    private static Material type(ItemStack i) { return i == null ? null : i.getType(); }

    /** Slot to material, so stored items compare by type. */
    private static Map<Integer, Material> types(Map<Integer, ItemStack> items) {
        // Keys are screen or storage slots and values are materials, so stacks that differ only in
        // amount or meta compare equal; a null stack in the map would throw here.
        return items.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().getType()));
    }

    private PlayerData data(Player p) { return plugin.getPlayerDataManager().get(p); }

    /** Picks up the stack in the player's inventory slot and puts it down in a screen slot. */
    private void move(Player p, int inventorySlot, int rawSlot) {
        // The first click picks the stack up onto the cursor from the player-inventory half of the
        // open screen, which playerSlot converts to a raw slot; the second puts it down in the
        // screen's raw slot.
        click(p, playerSlot(p, inventorySlot));
        click(p, rawSlot);
    }

    private void preset(String name, Map<Integer, ItemStack> items) {
        PresetKit k = new PresetKit(name);
        // Each map entry becomes one preset slot, so the map keys are the preset's storage slots,
        // not screen slots.
        items.forEach(k::setItem);
        plugin.getPresetKitManager().savePreset(k);
    }

    /**
     * With damage 100 on every item, the repair button's effect can be read from damage alone: in
     * Job 14 the two items with mending go back to 0 and the plain chestplate stays at 100.
     */
    private static ItemStack damaged(Material m, boolean mending) {
        ItemStack i = item(m);
        if (mending) i.addUnsafeEnchantment(Enchantment.MENDING, 1);
        Damageable d = (Damageable) i.getItemMeta();
        d.setDamage(100);
        i.setItemMeta(d);
        return i;
    }

    /**
     * The item must carry Damageable meta, which holds for the armour and tools built by damaged.
     */
    private static int damage(ItemStack i) { return ((Damageable) i.getItemMeta()).getDamage(); }

    // Job 14
    @Test
    void mainMenuLoadsEditsAndRunsItsButtons() {
        Player p = join("Steve", false);
        // Kit storage slots 36 and 40 come back as the helmet and the off hand when the kit loads,
        // as the assertions below show.
        kit(p, 1).setItem(0, item(BOW));
        kit(p, 1).setItem(36, item(IRON_HELMET));
        kit(p, 1).setItem(40, item(SHIELD));
        data(p).setKitEnderChestItem(1, 4, item(ENDER_PEARL));
        data(p).setKitEnderChestItem(2, 0, item(TNT));
        // Dirt in an unrelated slot shows that loading a kit wipes the inventory rather than
        // merging into it.
        p.getInventory().setItem(20, item(DIRT));

        cmd(p, "kit");
        // A plain click on kit 1's icon loads the kit and its ender chest kit and closes the menu.
        click(p, 9);
        assertNull(title(p));
        assertEquals(BOW, type(p.getInventory().getItem(0)));
        assertEquals(IRON_HELMET, type(p.getInventory().getHelmet()));
        assertEquals(SHIELD, type(p.getInventory().getItemInOffHand()));
        assertNull(p.getInventory().getItem(20));
        // Kit 1's ender chest item replaces the ender chest contents; kit 2's TNT is still absent
        // at this point.
        assertEquals(ENDER_PEARL, type(p.getEnderChest().getItem(4)));
        assertEquals("✔ Loaded Kit 1!", lastMessage(p));
        assertEquals(Sound.ITEM_ARMOR_EQUIP_LEATHER, p.getSounds().get(p.getSounds().size() - 1));

        cmd(p, "kit");
        rightClick(p, 9);
        assertTrue(title(p).contains("(Slot 1)") && title(p).contains("KIT_EDITOR"), title(p));
        cmd(p, "kit");
        // Kit 2 has no inventory items, and a plain click on its icon is asserted to open its
        // editor rather than load it.
        click(p, 10);
        assertTrue(title(p).contains("(Slot 2)") && title(p).contains("KIT_EDITOR"), title(p));

        cmd(p, "kit");
        // Row 19 holds kit 2's ender chest button: a plain click loads it and replaces the whole
        // ender chest (the pearl in slot 4 is gone), and the main menu stays open, so the
        // right-click below needs no reopening.
        click(p, 19);
        assertEquals("✔ Kit 2 Ender Chest loaded!", lastMessage(p));
        assertEquals(TNT, type(p.getEnderChest().getItem(0)));
        assertNull(p.getEnderChest().getItem(4));
        rightClick(p, 19);
        assertTrue(title(p).contains("(Kit 2)") && title(p).contains("ECHEST_KIT"), title(p));

        // Map.of has no fixed iteration order, so each entry reopens the main menu before
        // clicking.
        Map.of(37, "KIT_ROOM", 38, "PRESET_BROWSER", 42, "SHARE_KIT_SEL").forEach((s, tag) -> {
            cmd(p, "kit");
            click(p, s);
            assertTitle(p, tag);
        });

        cmd(p, "kit");
        click(p, 41);
        assertEquals("Shift-Click to confirm clearing your inventory.", lastMessage(p));
        assertEquals(BOW, type(p.getInventory().getItem(0)));
        // The clear only happens on the shift-click, after which the main menu is still open,
        // which is why the repair click below works without a command.
        shiftClick(p, 41);
        assertEquals("❌ Inventory cleared!", lastMessage(p));
        assertNull(p.getInventory().getItem(0));
        assertNull(p.getInventory().getHelmet());
        assertNull(p.getInventory().getItemInOffHand());
        assertTitle(p, "KIT_MAIN");

        p.getInventory().setHelmet(damaged(DIAMOND_HELMET, true));
        p.getInventory().setChestplate(damaged(DIAMOND_CHESTPLATE, false));
        p.getInventory().setItem(3, damaged(DIAMOND_PICKAXE, true));
        // Only items with mending are repaired: the helmet and pickaxe count, the chestplate does
        // not, giving "2 item(s)".
        click(p, 43);
        assertEquals("✔ Repaired 2 item(s)!", lastMessage(p));
        assertEquals(0, damage(p.getInventory().getHelmet()));
        assertEquals(0, damage(p.getInventory().getItem(3)));
        assertEquals(100, damage(p.getInventory().getChestplate()));
    }

    // Job 15
    @Test
    void kitRoomHandsOutItemsTurnsPagesAndLetsOpsEditPages() {
        Material[] firsts = {ARROW, TNT, SPLASH_POTION, END_CRYSTAL, FLINT_AND_STEEL};
        // Pages 2 to 5 each get one item in slot 0 taken from firsts, then page 1 is written with
        // 64 arrows and a bow; firsts[0] is ARROW, so page 1 still matches the table.
        for (int page = 2; page <= 5; page++) plugin.getKitRoomManager().savePage(page, Map.of(0, item(firsts[page - 1])));
        plugin.getKitRoomManager().savePage(1, Map.of(0, new ItemStack(ARROW, 64), 1, item(BOW)));

        Player p = join("Steve", false);
        cmd(p, "kitroom");
        p.setItemOnCursor(new ItemStack(DIRT, 2));
        // A drag onto a kit room slot by a non-op is refused: the slot stays empty and the dirt
        // stays on the cursor.
        server.drag(p, 5);
        assertNull(slot(p, 5));
        assertEquals(DIRT, type(p.getItemOnCursor()));
        p.setItemOnCursor(null);
        click(p, 0);
        // Clicking a kit room item puts a full copy (all 64 arrows) on the cursor, and the room
        // keeps its own copy, as the page-1 check below shows.
        click(p, playerSlot(p, 9));
        assertEquals(new ItemStack(ARROW, 64), p.getInventory().getItem(9));
        shiftClick(p, 1);
        assertEquals(BOW, type(p.getInventory().getItem(10)));
        click(p, 46);
        assertEquals(ARROW, type(slot(p, 0)));
        assertEquals(BOW, type(slot(p, 1)));
        // Tabs sit at raw slots 46 + page; walking from page 5 down to 1 makes each click change
        // the page shown.
        for (int page = 5; page >= 1; page--) {
            click(p, 46 + page);
            assertEquals(firsts[page - 1], type(slot(p, 0)), "tab of page " + page);
        }
        click(p, 45);
        assertTitle(p, "KIT_MAIN");

        Player op = join("Alex", true);
        op.getInventory().setItem(0, item(OBSIDIAN));
        cmd(op, "kitroom");
        // For an op, slot 53 toggles edit mode; while it is on, placed and dragged stacks are
        // accepted, and turning it off writes the page.
        click(op, 53);
        assertTrue(title(op).contains("[Editing]"), title(op));
        move(op, 0, 7);
        op.setItemOnCursor(new ItemStack(COBWEB, 4));
        server.drag(op, 5, 6);
        click(op, 53);
        assertEquals("✔ Edit mode off. Changes saved.", lastMessage(op));
        assertFalse(title(op).contains("[Editing]"), title(op));
        // The four cobwebs were split by the drag over slots 5 and 6, and the existing arrows and
        // bow on page 1 are kept.
        assertEquals(Map.of(0, ARROW, 1, BOW, 5, COBWEB, 6, COBWEB, 7, OBSIDIAN),
                types(plugin.getKitRoomManager().getPage(1)));

        // In page-turn mode, 53 moves forward, 45 moves back and 52 returns to the main menu.
        setConfig("kitroom-mode", "PAGE_TURN");
        cmd(p, "kitroom");
        assertTrue(title(p).contains("Page 1/3"), title(p));
        click(p, 53);
        assertTrue(title(p).contains("Page 2/3"), title(p));
        assertEquals(TNT, type(slot(p, 0)));
        click(p, 45);
        assertTrue(title(p).contains("Page 1/3"), title(p));
        click(p, 52);
        assertTitle(p, "KIT_MAIN");

        op.getInventory().setItem(1, item(GLOWSTONE));
        cmd(op, "kitroom 2");
        move(op, 1, 3);
        // On this page the save button is 47, and nothing is stored until the shift-click.
        click(op, 47);
        assertEquals("Shift-Click to confirm save.", lastMessage(op));
        assertNull(plugin.getKitRoomManager().getPage(2).get(3));
        shiftClick(op, 47);
        assertEquals("✔ Kit Room page 2 saved for all players!", lastMessage(op));
        assertEquals(GLOWSTONE, type(plugin.getKitRoomManager().getPage(2).get(3)));
    }

    // Job 16
    @Test
    void kitEditorButtonsDiscardAutosaveImportRenameClearAndSave() {
        Player p = join("Steve", false);
        data(p).setKitEnderChestItem(1, 0, item(ENDER_PEARL));
        p.getInventory().setItem(9, item(ARROW));
        p.getInventory().setItem(10, item(BOW));
        p.getInventory().setItem(11, item(GOLDEN_APPLE));
        cmd(p, "kit");
        rightClick(p, 9);
        move(p, 9, 0);
        // Slot 45 leaves without saving, so the arrow moved into the editor never reaches kit 1.
        click(p, 45);
        assertTitle(p, "KIT_MAIN");
        assertTrue(kit(p, 1).isEmpty());

        rightClick(p, 9);
        move(p, 10, 27);
        // Slot 46 opens the kit room and saves on the way out: editor slot 27 stores as kit slot 0
        // (hotbar).
        click(p, 46);
        assertTitle(p, "KIT_ROOM");
        assertEquals(BOW, type(kit(p, 1).getItem(0)));

        cmd(p, "kit");
        rightClick(p, 9);
        // Slot 47 loads kit 1's ender chest without leaving the editor; a right-click on it saves
        // the editor and opens the ender chest editor, which stores the apple from editor slot 1
        // as kit slot 10.
        click(p, 47);
        assertEquals("✔ Kit 1 Ender Chest loaded!", lastMessage(p));
        assertEquals(ENDER_PEARL, type(p.getEnderChest().getItem(0)));
        move(p, 11, 1);
        rightClick(p, 47);
        assertTitle(p, "ECHEST_KIT");
        assertEquals(GOLDEN_APPLE, type(kit(p, 1).getItem(10)));

        p.getInventory().setItem(20, item(DIAMOND_SWORD));
        cmd(p, "kit");
        rightClick(p, 9);
        // Import rebuilds the editor from the inventory, which now holds only the sword because
        // the earlier stacks were moved out; inventory slot 20 shows in editor slot 11, and the
        // save keeps just that one slot.
        click(p, 48);
        assertEquals("⬆ Inventory imported into kit editor!", lastMessage(p));
        assertEquals(DIAMOND_SWORD, type(slot(p, 11)));
        click(p, 53);
        // The message puts the kit's name, which defaults to "Kit 1", after the word "Kit".
        assertEquals("✔ Kit Kit 1 saved!", lastMessage(p));
        assertEquals(Map.of(20, item(DIAMOND_SWORD)), kit(p, 1).getItems());

        // Rename closes the screen and takes the next chat line as the name, then reopens the
        // editor under the new name.
        click(p, 49);
        assertNull(title(p));
        chat(p, "PvP");
        assertEquals("PvP", kit(p, 1).getName());
        assertEquals("✔ Kit renamed to PvP!", lastMessage(p));
        assertTrue(title(p).contains("PvP") && title(p).contains("KIT_EDITOR"), title(p));

        click(p, 52);
        assertEquals("Shift-Click Clear to confirm.", lastMessage(p));
        assertFalse(kit(p, 1).isEmpty());
        shiftClick(p, 52);
        assertEquals("✔ Kit PvP cleared.", lastMessage(p));
        assertTrue(kit(p, 1).isEmpty());
        // The reopened editor shows the armour labels and filler; saving it keeps none of them.
        assertEquals("[Helmet]", slotName(p, 36));
        click(p, 53);
        assertTrue(kit(p, 1).isEmpty(), () -> kit(p, 1).getItems().toString());
    }

    // Job 17
    @Test
    void enderChestEditorGoesBackUnsavedSavesAndClears() {
        Player p = join("Steve", false);
        p.getInventory().setItem(9, new ItemStack(ENDER_PEARL, 16));
        p.getInventory().setItem(10, item(OBSIDIAN));
        cmd(p, "kit");
        // Row 20 holds kit 3's ender chest button; in this editor 27 goes back without saving, 35
        // saves and stays open, and 31 clears.
        rightClick(p, 20);
        move(p, 9, 0);
        click(p, 27);
        assertTitle(p, "KIT_MAIN");
        assertTrue(data(p).getKitEnderChest(3).isEmpty());

        rightClick(p, 20);
        move(p, 10, 26);
        click(p, 35);
        assertEquals("✔ Kit 3 Ender Chest Kit saved!", lastMessage(p));
        assertEquals(Map.of(26, item(OBSIDIAN)), data(p).getKitEnderChest(3));
        assertEquals(OBSIDIAN, type(slot(p, 26)));

        click(p, 31);
        assertEquals("Shift-Click Clear to confirm.", lastMessage(p));
        assertFalse(data(p).getKitEnderChest(3).isEmpty());
        shiftClick(p, 31);
        assertEquals("✔ Kit 3 Ender Chest cleared.", lastMessage(p));
        assertTrue(data(p).getKitEnderChest(3).isEmpty());
        assertNull(slot(p, 26));
    }

    // Job 18
    @Test
    void presetBrowserPagesLoadsAndOpensThePresetScreens() {
        ItemStack arrows = new ItemStack(ARROW, 64);
        preset("Archer", Map.of(0, item(BOW), 9, arrows));
        // Archer plus Set2 to Set15 makes 15 presets, which spread over two browser pages.
        for (int i = 2; i <= 15; i++) preset("Set" + i, Map.of(0, item(STICK)));
        Player p = join("Steve", false);
        cmd(p, "kitpreset");
        assertTrue(title(p).contains("1/2"), title(p));
        click(p, 53);
        assertTrue(title(p).contains("2/2"), title(p));
        // On page 2, slot 45 goes back one page; on page 1, it returns to the main menu.
        click(p, 45);
        assertTrue(title(p).contains("1/2"), title(p));
        click(p, 45);
        assertTitle(p, "KIT_MAIN");
        cmd(p, "kitpreset");
        click(p, 53);
        click(p, 10);
        assertEquals("✔ Loaded preset Set15!", lastMessage(p));

        cmd(p, "kitpreset");
        // On a preset, a right-click opens the personal layout, a shift-click opens the kit slot
        // selector, and a shift-right-click opens the editor for ops only.
        rightClick(p, 10);
        assertTitle(p, "PERSONAL_LAYOUT");
        cmd(p, "kitpreset");
        shiftClick(p, 10);
        assertTitle(p, "KIT_SELECTOR");
        cmd(p, "kitpreset");
        shiftRightClick(p, 10); // not an op: no preset editor, no new preset
        assertTitle(p, "KIT_SELECTOR");
        cmd(p, "kitpreset");
        // For a non-op, the new-preset button leaves the browser open, so the click on Archer
        // below needs no command.
        click(p, 47);
        assertTitle(p, "PRESET_BROWSER");

        click(p, 10);
        assertNull(title(p));
        assertEquals("✔ Loaded preset Archer!", lastMessage(p));
        assertEquals(BOW, type(p.getInventory().getItem(0)));
        assertEquals(arrows, p.getInventory().getItem(9));
        // Once a personal layout is saved, loading the preset uses its slots: the bow moves to 4
        // and slot 0 stays empty.
        data(p).setPersonalPresetLayout("Archer", Map.of(4, item(BOW), 9, arrows));
        cmd(p, "kitpreset");
        click(p, 10);
        assertEquals(BOW, type(p.getInventory().getItem(4)));
        assertNull(p.getInventory().getItem(0));

        Player op = join("Alex", true);
        cmd(op, "kitpreset");
        shiftRightClick(op, 10);
        assertTitle(op, "PRESET_EDITOR");
        cmd(op, "kitpreset");
        click(op, 47);
        chat(op, "Tank");
        assertEquals("✔ Preset Tank saved!", lastMessage(op));
        assertTitle(op, "PRESET_EDITOR");
        assertTrue(plugin.getPresetKitManager().exists("Tank"));
        cmd(op, "kitpreset");
        click(op, 47);
        // The duplicate check ignores case, so "archer" is refused and Archer keeps its two items;
        // the total of 16 is the 15 seeded presets plus Tank.
        chat(op, "archer");
        assertEquals("A preset named archer already exists.", lastMessage(op));
        assertEquals(2, plugin.getPresetKitManager().getPreset("Archer").getItems().size());
        assertEquals(16, plugin.getPresetKitManager().getAllPresets().size());
    }

    // Job 19
    @Test
    void kitSlotSelectorAppliesThePresetToTheClickedKit() {
        preset("Archer", Map.of(0, item(BOW), 36, item(LEATHER_HELMET)));
        Player p = join("Steve", false);
        kit(p, 3).setItem(5, item(TNT));
        cmd(p, "kitpreset");
        shiftClick(p, 10);
        // In the selector, raw slot n picks kit n + 1, and the preset replaces that kit
        // completely, so the TNT in kit 3 is gone.
        click(p, 2);
        assertEquals(Map.of(0, item(BOW), 36, item(LEATHER_HELMET)), kit(p, 3).getItems());
        assertEquals("✔ Preset Archer applied to Kit 3.", lastMessage(p));
        assertTitle(p, "KIT_MAIN");
        assertTrue(kit(p, 2).isEmpty() && kit(p, 4).isEmpty());
    }

    // Job 20
    @Test
    void personalLayoutRearrangesSavesLoadsAndResets() {
        ItemStack arrows = new ItemStack(ARROW, 64);
        preset("Archer", Map.of(0, item(BOW), 9, arrows));
        Player p = join("Steve", false);
        cmd(p, "kitpreset");
        rightClick(p, 10);
        // The layout editor shows preset slot 0 at raw 27, using the same row mapping as the kit
        // editor.
        assertEquals(BOW, type(slot(p, 27)));
        click(p, 27);
        click(p, 30);
        // This picks the arrows up from raw 0 (preset slot 9) and leaves them on the cursor, so
        // only one item is on the screen and the save is refused for the count mismatch.
        click(p, 0);
        click(p, 53);
        assertTrue(lastMessage(p).startsWith("Layout mismatch! You have 1 items but the preset has 2."), lastMessage(p));
        assertFalse(data(p).hasPersonalPresetLayout("Archer"));
        click(p, 0);
        click(p, 53);
        assertEquals("✔ Personal layout saved for Archer!", lastMessage(p));
        assertTitle(p, "PRESET_BROWSER");
        // Only the player's layout changes; the preset keeps its original slots.
        assertEquals(Map.of(3, item(BOW), 9, arrows), data(p).getPersonalPresetLayout("Archer"));
        assertEquals(Map.of(0, item(BOW), 9, arrows), plugin.getPresetKitManager().getPreset("Archer").getItems());

        rightClick(p, 10);
        assertEquals(BOW, type(slot(p, 30)));
        // Slot 46 loads the preset with the personal layout and closes the screen.
        click(p, 46);
        assertNull(title(p));
        assertEquals(BOW, type(p.getInventory().getItem(3)));
        assertEquals(arrows, p.getInventory().getItem(9));

        cmd(p, "kitpreset");
        rightClick(p, 10);
        click(p, 47);
        assertEquals("Shift-Click to reset to the original layout.", lastMessage(p));
        assertTrue(data(p).hasPersonalPresetLayout("Archer"));
        // After reset, the editor shows the original layout again, with the bow back at raw 27.
        shiftClick(p, 47);
        assertEquals("↺ Layout reset to original preset.", lastMessage(p));
        assertFalse(data(p).hasPersonalPresetLayout("Archer"));
        assertEquals(BOW, type(slot(p, 27)));
        click(p, 45);
        assertTitle(p, "PRESET_BROWSER");
    }

    // Job 21
    @Test
    void shareScreenGivesACopyableCodeForAFilledKitOnly() {
        Player p = join("Steve", false);
        kit(p, 1).setItem(0, item(BOW));
        cmd(p, "sharekit");
        assertTitle(p, "SHARE_KIT_SEL");
        // Raw slot n picks kit n + 1; an empty kit is refused and the selector stays open.
        click(p, 1);
        assertEquals("Kit 2 is empty.", lastMessage(p));
        assertTitle(p, "SHARE_KIT_SEL");
        click(p, 0);
        assertNull(title(p));
        assertGot(p, "✔ Share code generated for Kit 1!");
        String line = p.getReceived().stream().filter(m -> m.startsWith("Code: ")).findFirst().orElseThrow();
        // The backreference \1 forces the copy-to-clipboard payload and the hover's /kitcode text
        // to carry the same three-dash-three code as the visible text.
        Matcher m = Pattern.compile("Code: \\[ (\\w{3}-\\w{3}) ] \\[click: COPY_TO_CLIPBOARD \\1] \\[hover: .*/kitcode \\1]")
                .matcher(line);
        assertTrue(m.matches(), line);
        String code = m.group(1);
        assertGot(p, "Expires: 30 min | Uses: unlimited");
        assertEquals("Anyone can use /kitcode " + code + " to redeem it.", lastMessage(p));
        assertEquals(Map.of(0, item(BOW)), plugin.getShareKitManager().getCode(code).items());
    }

    // Job 22
    @Test
    void sharedKitScreenLoadsSavesToAKitSlotOrDiscards() {
        Player steve = join("Steve", false);
        kit(steve, 2).setItem(0, item(BOW));
        kit(steve, 2).setItem(37, item(IRON_CHESTPLATE));
        kit(steve, 2).setName("Archer");
        Player bob = join("Bob", false);
        bob.getInventory().setItem(5, item(DIRT));
        // A fresh code for each visit, so nothing here rests on how often a code may be used.
        Runnable redeem = () -> cmd(bob, "kitcode "
                + plugin.getShareKitManager().createCode(steve.getUniqueId(), "Steve", kit(steve, 2)).code());

        redeem.run();
        assertTitle(bob, "SHARE_RECEIVE");
        // On the receive screen, 26 discards, 18 loads (wiping Bob's dirt) and 22 asks for a kit
        // slot in chat.
        click(bob, 26);
        assertEquals("Shared kit discarded.", lastMessage(bob));
        assertNull(title(bob));
        assertEquals(DIRT, type(bob.getInventory().getItem(5)));

        redeem.run();
        click(bob, 18);
        assertEquals("✔ Shared kit loaded!", lastMessage(bob));
        assertNull(title(bob));
        assertEquals(BOW, type(bob.getInventory().getItem(0)));
        assertEquals(IRON_CHESTPLATE, type(bob.getInventory().getChestplate()));
        assertNull(bob.getInventory().getItem(5));

        redeem.run();
        click(bob, 22);
        assertEquals("Type the kit slot (1–9) to save this kit to, or 'cancel'.", lastMessage(bob));
        chat(bob, "10");
        assertEquals("Invalid slot. Use 1-9.", lastMessage(bob));
        // A slot outside 1 to 9 is refused, and none of Bob's kits is written.
        assertTrue(data(bob).getKits().values().stream().allMatch(k -> k.isEmpty()));

        redeem.run();
        click(bob, 22);
        chat(bob, "4");
        assertEquals("✔ Kit saved to slot 4!", lastMessage(bob));
        // Saving copies both the items and the kit name "Archer" into Bob's slot 4.
        assertEquals(kit(steve, 2).getItems(), kit(bob, 4).getItems());
        assertEquals("Archer", kit(bob, 4).getName());
    }

    // Job 23
    @Test
    void typingCancelReopensTheScreenTheChatInputCameFrom() {
        Player op = join("Alex", true);
        cmd(op, "kit");
        rightClick(op, 9);
        click(op, 49);
        assertNull(title(op));
        // A "cancel" reply reopens the editor, and the kit name stays unchanged.
        chat(op, "cancel");
        assertEquals("Cancelled.", lastMessage(op));
        assertTitle(op, "KIT_EDITOR");
        assertEquals("Kit 1", kit(op, 1).getName());

        cmd(op, "kitpreset");
        click(op, 47);
        // Cancel matches in any letter case; the preset browser comes back and no preset is
        // created.
        chat(op, "CANCEL");
        assertTitle(op, "PRESET_BROWSER");
        assertTrue(plugin.getPresetKitManager().getAllPresets().isEmpty());
        chat(op, "hello");
        // Once cancelled, chat is no longer captured and shows as an ordinary chat line.
        assertEquals("<Alex> hello", lastMessage(op));
    }

    // Kit editor slot mapping: editor rows <-> kit slots <-> inventory slots, both ways
    @Test
    void kitEditorAreasMapToTheMatchingInventorySlotsAndBack() {
        Player p = join("Steve", false);
        PlayerInventory inv = p.getInventory();
        inv.setItem(9, item(ARROW));
        inv.setItem(35, item(TNT));
        inv.setItem(0, item(BOW));
        inv.setItem(8, item(GOLDEN_APPLE));
        inv.setHelmet(item(IRON_HELMET));
        inv.setChestplate(item(IRON_CHESTPLATE));
        inv.setLeggings(item(IRON_LEGGINGS));
        inv.setBoots(item(IRON_BOOTS));
        inv.setItemInOffHand(item(SHIELD));
        // Editor rows 0 to 26 hold inventory slots 9 to 35, rows 27 to 35 hold the hotbar 0 to 8,
        // and 36 to 40 hold the helmet, chestplate, leggings, boots and off hand.
        Map<Integer, Material> editor = Map.of(0, ARROW, 26, TNT, 27, BOW, 35, GOLDEN_APPLE, 36, IRON_HELMET,
                37, IRON_CHESTPLATE, 38, IRON_LEGGINGS, 39, IRON_BOOTS, 40, SHIELD);

        cmd(p, "kit");
        rightClick(p, 9);
        click(p, 48);
        editor.forEach((s, m) -> assertEquals(m, type(slot(p, s)), "imported into editor slot " + s));
        inv.setItem(20, item(COBWEB));
        // Editor slot 13 maps to storage slot 22 (13 + 9), as the stored map below expects.
        move(p, 20, 13);
        // Slot 41 is filler: clicking it with an empty cursor picks nothing up and the pane stays.
        click(p, 41);
        assertNull(p.getItemOnCursor());
        assertEquals(BLACK_STAINED_GLASS_PANE, type(slot(p, 41)));
        p.setItemOnCursor(new ItemStack(SNOWBALL, 4));
        // Drags onto filler slots 42 and 50 are refused, while the drag over 14 and 15 uses up all
        // four snowballs, stored as slots 23 and 24.
        server.drag(p, 42);
        server.drag(p, 50);
        assertEquals(BLACK_STAINED_GLASS_PANE, type(slot(p, 42)));
        assertEquals(BLACK_STAINED_GLASS_PANE, type(slot(p, 50)));
        server.drag(p, 14, 15);
        assertNull(p.getItemOnCursor());
        click(p, 53);
        Map<Integer, Material> stored = new HashMap<>(Map.of(9, ARROW, 35, TNT, 0, BOW, 8, GOLDEN_APPLE,
                22, COBWEB, 23, SNOWBALL, 24, SNOWBALL));
        // Kit storage keeps armour and off hand under 36 to 40, the same numbers the editor uses.
        for (int s = 36; s <= 40; s++) stored.put(s, editor.get(s));
        assertEquals(stored, types(kit(p, 1).getItems()));

        p.closeInventory();
        // Clearing first shows that the load puts every stored slot back; slots absent from stored
        // must come back empty, because stored.get returns null for them.
        inv.clear();
        cmd(p, "kit");
        click(p, 9);
        for (int s = 0; s <= 35; s++) assertEquals(stored.get(s), type(inv.getItem(s)), "inventory slot " + s);
        assertEquals(IRON_HELMET, type(inv.getHelmet()));
        assertEquals(IRON_CHESTPLATE, type(inv.getChestplate()));
        assertEquals(IRON_LEGGINGS, type(inv.getLeggings()));
        assertEquals(IRON_BOOTS, type(inv.getBoots()));
        assertEquals(SHIELD, type(inv.getItemInOffHand()));

        cmd(p, "kit");
        rightClick(p, 9);
        editor.forEach((s, m) -> assertEquals(m, type(slot(p, s)), "reopened editor slot " + s));
        assertEquals(COBWEB, type(slot(p, 13)));
        assertEquals(SNOWBALL, type(slot(p, 14)));
    }
}
