/*
 * Drives the plugin through its commands on a simulated server and checks what each one leaves
 * behind: chat replies, the tag of the screen that opens, inventory contents, config values and
 * saved data. Each case joins players as op or not, dispatches commands, clicks raw screen slots
 * or types in chat, then asserts on the last message or the open screen. One case builds kits, an
 * ender chest, a kit room page, a preset, a personal layout and a claim kit through the screens,
 * restarts, and checks that each one came back.
 */
package me.briterex.buttersKits;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import me.briterex.buttersKits.managers.ShareKitManager;

import org.bukkit.Material;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Jobs 1-13: start, data and commands. */
class CommandsTest extends PluginTestBase {

    @Test
    void startEnablesPluginWritesConfigAndRegistersEveryCommand() {
        // The startup log line has to match exactly, so any change to the enable message or the
        // plugin description breaks this check.
        assertTrue(server.getLogLines().contains("[INFO] [ButtersKits] ButtersKits v1.0.6 (Sample Labs) enabled."));
        assertTrue(new File(dir, "plugins/ButtersKits/config.yml").isFile());
        // Every command declared in the plugin description must have an executor, so a command
        // that is declared but never registered fails here; "kits" is checked on its own because
        // it is one of the labels /kit answers to.
        for (String name : plugin.getDescription().getCommands().keySet())
            assertNotNull(server.getPluginCommand(name).getExecutor(), name);
        assertNotNull(server.getPluginCommand("kits"));
    }

    @Test
    void kitsEnderChestsLayoutsKitRoomPresetsClaimKitsAndLogsSurviveARestart() {
        Player op = join("Alex", true);
        op.getInventory().setItem(0, new ItemStack(Material.DIAMOND_SWORD));
        // Kit 1 and its ender chest, built in the editors.
        cmd(op, "kit");
        // The main menu shows kit n at slot 8 + n, so slot 9 is kit 1 and slot 18 sits directly
        // beneath it; 53 saves the kit editor.
        rightClick(op, 9);
        click(op, 48);
        click(op, 53);
        cmd(op, "kit");
        rightClick(op, 18);
        // The sword is picked up from the player's inventory and dropped into the ender chest's
        // first slot, so index 0 of kit 1's ender chest holds it after the restart.
        click(op, playerSlot(op, 0));
        click(op, 0);
        click(op, 35);
        // Kit room page 1 in edit mode.
        op.getInventory().setItem(1, new ItemStack(Material.ARROW, 64));
        cmd(op, "kitroom");
        // The first click on 53 enters edit mode and the second saves, after the arrows from
        // inventory slot 1 were placed in page slot 0.
        click(op, 53);
        click(op, playerSlot(op, 1));
        click(op, 0);
        click(op, 53);
        // A preset, a personal layout of it, and a claim kit.
        op.getInventory().setItem(5, new ItemStack(Material.BOW));
        cmd(op, "kit preset Archer");
        // Slot 50 imports the inventory, so the bow at inventory slot 5 lands at kit slot 5, the
        // key read after the restart.
        click(op, 50);
        click(op, 53);
        cmd(op, "kitpreset");
        // Right-clicking the first preset in the browser and then saving stores this player's
        // personal layout of Archer.
        rightClick(op, 10);
        click(op, 53);
        cmd(op, "ck");
        click(op, 47);
        chat(op, "Starter");

        // Everything asserted after this point is read from the plugin after the restart, so each
        // value must have been written out and loaded back; the preset and claim kit are looked up
        // by their lowercase names.
        restart();
        Player again = join("Alex", true);
        assertEquals(Material.DIAMOND_SWORD, kit(again, 1).getItem(0).getType());
        assertEquals(Material.DIAMOND_SWORD,
                plugin.getPlayerDataManager().get(again).getKitEnderChest(1).get(0).getType());
        assertTrue(plugin.getPlayerDataManager().get(again).hasPersonalPresetLayout("Archer"));
        assertEquals(Material.ARROW, plugin.getKitRoomManager().getPage(1).get(0).getType());
        assertEquals(Material.BOW, plugin.getPresetKitManager().getPreset("archer").getItems().get(5).getType());
        assertNotNull(plugin.getClaimKitManager().getKit("starter"));
        assertFalse(plugin.getLogManager().getEntries().isEmpty());
    }

    @Test
    void consoleIsRefusedAndAPlayerWithoutPermissionGetsTheMessage() {
        ConsoleCommandSender console = server.getConsoleSender();
        server.dispatchCommand(console, "kit");
        assertTrue(console.getReceived().contains("[Butters Kits] Only players can use this command."));

        Player p = join("Steve", false);
        // With the use permission denied, /kit gives the denial and opens no screen, which a null
        // title confirms.
        p.setPermission("butterSkits.use", false);
        cmd(p, "kit");
        assertEquals("You do not have permission to do that.", lastMessage(p));
        assertNull(title(p));
    }

    @Test
    void kitOpensMainMenuWithNineKitsOrTheClaimScreen() {
        Player p = join("Steve", false);
        // kit, kits and k open the same menu, and slots 9 to 17 show names starting "Kit 1" to
        // "Kit 9", the default name each PlayerKit builds from its slot.
        for (String label : List.of("kit", "kits", "k")) {
            cmd(p, label);
            assertTitle(p, "KIT_MAIN");
            for (int i = 1; i <= 9; i++) assertTrue(slotName(p, 8 + i).startsWith("Kit " + i), slotName(p, 8 + i));
        }
        // Setting kit-type to KIT_CLAIM sends the same command to the claim screen without a
        // restart.
        setConfig("kit-type", "KIT_CLAIM");
        cmd(p, "kit");
        assertTitle(p, "KIT_CLAIM");
    }

    @Test
    void kitReloadAndPresetAreForOps() {
        Player op = join("Alex", true);
        cmd(op, "kit reload");
        assertEquals("✔ Butters Kits config reloaded.", lastMessage(op));
        cmd(op, "kit preset");
        assertEquals("Usage: /kit preset <name>", lastMessage(op));
        cmd(op, "kit preset Archer");
        assertTitle(op, "PRESET_EDITOR");

        Player p = join("Steve", false);
        // For a non-op the reload argument is ignored and /kit behaves as if typed alone, opening
        // the main menu.
        cmd(p, "kit reload");
        assertTitle(p, "KIT_MAIN");
    }

    @Test
    void kitroomOpensExistingPagesAndIsDisabledInKitClaim() {
        Player p = join("Steve", false);
        // Page 1 exists by default, while page 9 is refused; the inventory was closed first, so a
        // null title shows that nothing reopened.
        cmd(p, "kitroom");
        assertTitle(p, "KIT_ROOM");
        p.closeInventory();
        cmd(p, "kitroom 9");
        assertEquals("Page 9 does not exist.", lastMessage(p));
        assertNull(title(p));
        setConfig("kit-type", "KIT_CLAIM");
        cmd(p, "kitroom");
        assertEquals("This command is disabled in Kit Claim mode.", lastMessage(p));
    }

    @Test
    void kitloadChecksItsArgumentAndLoadsTheKit() {
        Player p = join("Steve", false);
        // No argument gives the usage line, while an out-of-range 10 and a non-number both give
        // the same invalid-slot reply.
        cmd(p, "kitload");
        assertEquals("Usage: /kitload <1-9>", lastMessage(p));
        cmd(p, "kitload 10");
        assertEquals("Invalid kit slot. Use 1-9.", lastMessage(p));
        cmd(p, "kitload x");
        assertEquals("Invalid kit slot. Use 1-9.", lastMessage(p));
        cmd(p, "kitload 2");
        assertEquals("Kit 2 is empty.", lastMessage(p));
        // Kit slot 36 is the first armour slot, so loading kit 2 puts the iron helmet on the head.
        kit(p, 2).setItem(36, new ItemStack(Material.IRON_HELMET));
        cmd(p, "kitload 2");
        assertEquals(Material.IRON_HELMET, p.getInventory().getHelmet().getType());
        assertEquals("✔ Loaded Kit 2!", lastMessage(p));
    }

    @Test
    void kOneToNineLoadTheirKitAndAreDisabledInKitClaim() {
        Player p = join("Steve", false);
        // Kit slot 40 is the off hand and kit slot 3 a hotbar slot, so k7 fills both and keeps the
        // stack of 8.
        kit(p, 7).setItem(40, new ItemStack(Material.SHIELD));
        kit(p, 7).setItem(3, new ItemStack(Material.GOLDEN_APPLE, 8));
        // The dirt at inventory slot 20 is gone after loading, so a load replaces the whole
        // inventory rather than merging into it.
        p.getInventory().setItem(20, new ItemStack(Material.DIRT));
        cmd(p, "k7");
        assertEquals(Material.SHIELD, p.getInventory().getItemInOffHand().getType());
        assertEquals(8, p.getInventory().getItem(3).getAmount());
        assertNull(p.getInventory().getItem(20));
        cmd(p, "k6");
        assertEquals("Kit 6 is empty.", lastMessage(p));
        setConfig("kit-type", "KIT_CLAIM");
        cmd(p, "k7");
        assertEquals("This command is disabled in Kit Claim mode.", lastMessage(p));
    }

    @Test
    void kitpresetOpensThePresetBrowser() {
        Player p = join("Steve", false);
        cmd(p, "kitpreset");
        assertTitle(p, "PRESET_BROWSER");
    }

    @Test
    void sharekitSendsAClickableCodeOrRefuses() {
        Player p = join("Steve", false);
        Player bob = join("Bob", false);
        // An empty kit, slot 0, an unknown player and a non-numeric slot each get their own reply;
        // unlike kitload, a non-number gets the usage line.
        cmd(p, "sharekit 1 Bob");
        assertEquals("Kit 1 is empty.", lastMessage(p));
        kit(p, 1).setItem(0, new ItemStack(Material.BOW));
        cmd(p, "sharekit 0 Bob");
        assertEquals("Invalid slot. Use 1-9.", lastMessage(p));
        cmd(p, "sharekit 1 Nobody");
        assertEquals("Player not found.", lastMessage(p));
        cmd(p, "sharekit one Bob");
        assertEquals("Usage: /sharekit [slot] [player]", lastMessage(p));

        cmd(p, "sharekit 1 Bob");
        assertTrue(lastMessage(p).startsWith("✔ Kit shared! Code: "), lastMessage(p));
        // The code is three word characters, a hyphen and three more; the backreference \1
        // requires the clickable part to run /kitcode with that same code.
        assertTrue(lastMessage(bob).matches("Steve shared a kit! Click: \\[(\\w{3}-\\w{3})] \\[click: RUN_COMMAND /kitcode \\1].*"),
                lastMessage(bob));
        cmd(p, "sharekit");
        assertTitle(p, "SHARE_KIT_SEL");
    }

    @Test
    void kitcodeOpensTheSharedKitUntilTheCodeExpires() {
        Player p = join("Steve", false);
        kit(p, 1).setItem(0, new ItemStack(Material.BOW));
        ShareKitManager.SharedKit shared = plugin.getShareKitManager().createCode(p.getUniqueId(), p.getName(), kit(p, 1));
        Player bob = join("Bob", false);
        cmd(bob, "kitcode");
        assertEquals("Usage: /kitcode <code>", lastMessage(bob));
        cmd(bob, "kitcode AAA-AAA");
        assertEquals("Invalid kit share code.", lastMessage(bob));
        // The lowercase form is accepted, so code lookup ignores case.
        cmd(bob, "kitcode " + shared.code().toLowerCase());
        assertTitle(bob, "SHARE_RECEIVE");
        bob.closeInventory();
        // 30 * 60 * 20 is 36000 ticks, thirty minutes at twenty ticks a second, after which the
        // same code is rejected.
        server.advance(30 * 60 * 20);
        cmd(bob, "kitcode " + shared.code());
        assertEquals("Invalid kit share code.", lastMessage(bob));
    }

    @Test
    void settingsAndClaimKitBrowserAreForOps() {
        Player op = join("Alex", true);
        cmd(op, "bk");
        assertTitle(op, "BK_SETTINGS");
        cmd(op, "butterkit");
        assertTitle(op, "BK_SETTINGS");
        cmd(op, "ck");
        assertTitle(op, "CK_BROWSER");

        Player p = join("Steve", false);
        // Each of the three labels gives a non-op the denial and opens no screen.
        for (String label : List.of("bk", "butterkit", "ck")) {
            cmd(p, label);
            assertEquals("You do not have permission to do that.", lastMessage(p));
            assertNull(title(p));
        }
    }

    @Test
    void tabCompletesSubcommandsPresetNamesPagesAndSlots() {
        Player op = join("Alex", true);
        plugin.getPresetKitManager().savePreset(new me.briterex.buttersKits.models.PresetKit("Archer"));
        // Ops are offered reload and preset, preset names in lowercase filtered by the typed
        // prefix, the three kit room pages and nine kit slots; a non-op gets an empty list for
        // /kit.
        assertEquals(List.of("reload", "preset"), server.tabComplete(op, "/kit "));
        assertEquals(List.of("archer"), server.tabComplete(op, "/kit preset ar"));
        assertEquals(List.of("1", "2", "3"), server.tabComplete(op, "/kitroom "));
        assertEquals(9, server.tabComplete(op, "/kitload ").size());
        Player p = join("Steve", false);
        assertEquals(List.of(), server.tabComplete(p, "/kit "));
    }
}
