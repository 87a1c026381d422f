/*
 * Checks that changing each setting on the Plugin Settings screen changes what players then get: a
 * plain click cycles or toggles a setting, and number settings are set by shift-click followed by
 * a chat line. A fresh op joins before each test, reaches the screen from /bk through two clicks
 * on slot 10, and each test then plays through the affected screen or command. Item lore is read
 * with colour codes stripped, so the "Current: ..." lines compare as plain text.
 */
package me.briterex.buttersKits;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.enchantments.Enchantment;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 27: each setting changed on the Plugin Settings screen changes what the plugin does. */
class PluginSettingsTest extends PluginTestBase {

    private Player op;

    @BeforeEach
    void joinOp() { op = join("Alex", true); }

    /** /bk > Basic > Plugin Settings. */
    private void openSettings() {
        cmd(op, "bk");
        click(op, 10);
        // The first click is made in the /bk menu and the second in the submenu it opens.
        click(op, 10);
        assertTitle(op, "PLUGIN_SET");
    }

    /** Shift-clicks a number setting and types the value in chat. */
    private void typeSetting(int slot, String value) {
        openSettings();
        shiftClick(op, slot);
        chat(op, value);
        // After the chat value is accepted, the settings screen must be back open before the lore
        // can be read.
        assertTitle(op, "PLUGIN_SET");
    }

    private List<String> lore(int rawSlot) {
        // The slot must hold an item that has lore, or this call chain fails.
        return slot(op, rawSlot).getItemMeta().getLore().stream().map(ChatColor::stripColor).toList();
    }

    @Test
    void kitRoomModeAndMaxPagesShapeTheKitRoom() {
        openSettings();
        // Slot 3 cycles the kit room mode to Page Turn, and slot 5 sets the page limit that the
        // title's denominator follows.
        click(op, 3);
        assertTrue(lore(3).contains("Current: Page Turn"));
        typeSetting(5, "4");
        assertTrue(lore(5).contains("Current: 4"));
        assertEquals("max-kitroom-pages -> 4", plugin.getLogManager().getEntries().get(0).detail());

        Player p = join("Steve", false);
        cmd(p, "kitroom");
        assertTrue(title(p).contains("Page 1/4"), title(p));
        assertEquals(Material.ARROW, slot(p, 53).getType());
        cmd(p, "kitroom 3");
        click(p, 53);
        assertTrue(title(p).contains("Page 4/4"), title(p));
        // Page 4 is the last one, so the next button keeps the player on 4/4.
        click(p, 53);
        assertTrue(title(p).contains("Page 4/4"), title(p));
    }

    @Test
    void kitDisplayTypeSetsTheMainMenuIcon() {
        kit(op, 1).setItem(0, new ItemStack(Material.BOW));
        cmd(op, "kit");
        assertEquals(Material.BOW, slot(op, 9).getType());
        openSettings();
        // Slot 12 switches the kit icon to a chest block, so kit 1's icon changes from its first
        // item (the bow) to a chest.
        click(op, 12);
        assertTrue(lore(12).contains("Current: Chest Block"));
        cmd(op, "kit");
        assertEquals(Material.CHEST, slot(op, 9).getType());
    }

    @Test
    void repairPercentIsShownAndRestoresThatShareOfDurability() {
        typeSetting(19, "50");
        assertTrue(lore(19).contains("Current: 50%"));
        ItemStack chest = new ItemStack(Material.DIAMOND_CHESTPLATE);
        chest.addUnsafeEnchantment(Enchantment.MENDING, 1);
        Damageable meta = (Damageable) chest.getItemMeta();
        meta.setDamage(500);
        chest.setItemMeta(meta);
        op.getInventory().setChestplate(chest);

        cmd(op, "kit");
        assertTrue(lore(43).contains("Restores 50% durability"));
        click(op, 43);
        // A diamond chestplate has 528 durability, so 50% restores 264: damage 500 becomes 236.
        assertEquals(500 - 264, ((Damageable) op.getInventory().getChestplate().getItemMeta()).getDamage());
        assertEquals("✔ Repaired 1 item(s)!", lastMessage(op));
    }

    @Test
    void shareExpiryIsWhatShareCodesUse() {
        typeSetting(21, "5");
        assertTrue(lore(21).contains("Current: 5 minutes"));
        kit(op, 1).setItem(0, new ItemStack(Material.BOW));
        Player bob = join("Bob", false);
        cmd(op, "sharekit 1 Bob");
        assertTrue(lastMessage(op).endsWith("(expires in 5 min)"), lastMessage(op));
        // Keeps the token that follows "Code: " in the last message.
        String code = lastMessage(op).replaceAll(".*Code: (\\S+).*", "$1");
        // Five minutes at 20 ticks a second is 6000 ticks, enough for a 5-minute code to be
        // refused.
        server.advance(5 * 60 * 20);
        cmd(bob, "kitcode " + code);
        assertEquals("Invalid kit share code.", lastMessage(bob));
    }

    @Test
    void presetDisplayItemsFeedTheDisplayItemPicker() {
        openSettings();
        click(op, 37);
        assertTitle(op, "PRESET_DISP_ITEMS");
        click(op, 16);
        // The typed name is matched to DIAMOND_SWORD and becomes the list's first entry, which is
        // why the picker below shows it in slot 0.
        chat(op, "diamond sword");
        assertGot(op, "Added DIAMOND_SWORD to preset display items.");
        assertTrue(lore(37).contains("Count: 1"));

        cmd(op, "kit preset Archer");
        click(op, 47);
        assertTitle(op, "DISPLAY_PICKER");
        assertEquals(Material.DIAMOND_SWORD, slot(op, 0).getType());
        click(op, 0);
        assertEquals(Material.DIAMOND_SWORD, plugin.getPresetKitManager().getPreset("Archer").getDisplayItem());
    }

    @Test
    void loadAndSaveSoundsPlayWhatTheScreenCycles() {
        kit(op, 1).setItem(0, new ItemStack(Material.BOW));
        cmd(op, "kit");
        click(op, 9);
        assertEquals(Sound.ITEM_ARMOR_EQUIP_LEATHER, op.getSounds().get(op.getSounds().size() - 1));
        openSettings();
        // Slot 30 cycles the load sound, which here turns from leather to diamond equip; slot 28
        // sets the save sound played by the kit editor's save button 53.
        click(op, 30);
        assertTrue(lore(30).contains("Current: Medium"));
        cmd(op, "kit");
        click(op, 9);
        assertEquals(Sound.ITEM_ARMOR_EQUIP_DIAMOND, op.getSounds().get(op.getSounds().size() - 1));

        openSettings();
        click(op, 28);
        assertTrue(lore(28).contains("Current: Loud"));
        cmd(op, "kit");
        rightClick(op, 9);
        click(op, 53);
        assertEquals(Sound.ENTITY_PLAYER_LEVELUP, op.getSounds().get(op.getSounds().size() - 1));
    }

    @Test
    void renameCanBeTurnedOff() {
        openSettings();
        // With renaming off, the rename button refuses, and the next chat line does not change the
        // name.
        click(op, 7);
        assertTrue(lore(7).contains("Current: Disabled"));
        cmd(op, "kit");
        rightClick(op, 9);
        click(op, 49);
        assertEquals("Renaming kits is disabled.", lastMessage(op));
        chat(op, "PvP");
        assertEquals("Kit 1", kit(op, 1).getName());
    }

    @Test
    void enderChestKitsCanBeTurnedOff() {
        openSettings();
        click(op, 10);
        assertTrue(lore(10).contains("Current: Disabled"));
        op.getInventory().setItem(9, new ItemStack(Material.ENDER_PEARL, 16));
        cmd(op, "kit");
        // Row 18 holds kit 1's ender chest editor; the pearls are placed in it, but save button 35
        // refuses while the feature is off.
        rightClick(op, 18);
        click(op, playerSlot(op, 9));
        click(op, 0);
        click(op, 35);
        assertEquals("Ender chest kits are disabled.", lastMessage(op));
        assertTrue(plugin.getPlayerDataManager().get(op).getKitEnderChest(1).isEmpty());
    }

    @Test
    void onlyKitRoomItemsAreKeptWhenThatIsOn() {
        plugin.getKitRoomManager().savePage(1, java.util.Map.of(0, new ItemStack(Material.ARROW)));
        openSettings();
        // With slot 14 on, the import-and-save keeps only items that appear in the kit room, so
        // the TNT is dropped, while the arrows keep their own amount of 32.
        click(op, 14);
        assertTrue(lore(14).contains("Current: Enabled"));
        op.getInventory().setItem(0, new ItemStack(Material.ARROW, 32));
        op.getInventory().setItem(1, new ItemStack(Material.TNT));
        cmd(op, "kit");
        rightClick(op, 9);
        click(op, 48);
        click(op, 53);
        assertEquals(1, kit(op, 1).getItems().size());
        assertEquals(32, kit(op, 1).getItem(0).getAmount());
    }

    @Test
    void kitSlotsAboveTheLimitAreRefused() {
        typeSetting(1, "3");
        assertTrue(lore(1).contains("Current: 3"));
        kit(op, 4).setItem(0, new ItemStack(Material.BOW));
        kit(op, 3).setItem(0, new ItemStack(Material.TNT));
        cmd(op, "kit");
        // With the limit at 3, kit 4's icon at slot 12 is refused for both clicks, and /kitload 4
        // and /k4 are refused too, while /k3 still loads.
        click(op, 12);
        assertEquals("Kit 4 is not available.", lastMessage(op));
        rightClick(op, 12);
        assertTitle(op, "KIT_MAIN");
        cmd(op, "kitload 4");
        assertEquals("Kit 4 is not available.", lastMessage(op));
        cmd(op, "k4");
        assertEquals("Kit 4 is not available.", lastMessage(op));
        assertNull(op.getInventory().getItem(0));
        cmd(op, "k3");
        assertEquals(Material.TNT, op.getInventory().getItem(0).getType());
    }
}
