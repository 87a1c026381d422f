/*
 * Checks the Logs screen and how often a share code can be used. Log entries come back newest
 * first, so index 0 is the latest action, and both a removed entry and a full reset must hold
 * after a restart. A share code is used once by loading and once by saving, first with unlimited
 * uses and then with sharing.infinite-uses turned off.
 */
package me.briterex.buttersKits;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import me.briterex.buttersKits.managers.LogManager;
import me.briterex.buttersKits.models.PresetKit;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Jobs 22 and 30: the Logs screen's history and reset, and how often a share code can be used. */
class LogsAndSharingTest extends PluginTestBase {

    /**
     * Reduces the log to its actions, newest first, so a whole history can be compared as one
     * list.
     */
    private List<LogManager.Action> loggedActions() {
        return plugin.getLogManager().getEntries().stream().map(LogManager.LogEntry::action).toList();
    }

    @Test
    void fullResetEmptiesPresetsKitRoomAndLogs() {
        Player op = join("Alex", true);
        plugin.getPresetKitManager().savePreset(new PresetKit("Archer"));
        plugin.getPresetKitManager().savePreset(new PresetKit("Tank"));
        plugin.getKitRoomManager().savePage(2, Map.of(0, new ItemStack(Material.ARROW)));
        plugin.getLogManager().record("Alex", LogManager.Action.PRESET_CREATED, "Archer");
        cmd(op, "bk");
        click(op, 16);
        // Slot 16 of settings opens the logs; a plain click on 49 only warns, so both presets
        // still exist until the shift-click confirms.
        click(op, 49);
        assertEquals(2, plugin.getPresetKitManager().getAllPresets().size());
        shiftClick(op, 49);
        assertEquals("⚠ Full reset complete. Kit room, presets, and logs have been cleared.", lastMessage(op));
        assertTitle(op, "LOGS_GUI");

        restart();
        assertTrue(plugin.getPresetKitManager().getAllPresets().isEmpty());
        assertTrue(plugin.getKitRoomManager().getPage(2).isEmpty());
        // After the restart ALL_RESET is the only entry, so the reset records itself after
        // clearing the log.
        assertEquals(List.of(LogManager.Action.ALL_RESET), loggedActions());
    }

    @Test
    void aRemovedLogEntryStaysRemovedAfterARestart() {
        Player op = join("Alex", true);
        plugin.getLogManager().record("Alex", LogManager.Action.PRESET_CREATED, "Archer");
        plugin.getLogManager().record("Alex", LogManager.Action.PRESET_DELETED, "Archer");
        cmd(op, "bk");
        click(op, 16);
        // Slot 0 holds the newest entry, PRESET_DELETED, so removing it leaves only
        // PRESET_CREATED.
        click(op, 0);
        assertEquals("✔ Log entry removed: Archer", lastMessage(op));

        restart();
        assertEquals(List.of(LogManager.Action.PRESET_CREATED), loggedActions());
    }

    @Test
    void kitRoomAndPresetChangesAreLogged() {
        Player op = join("Alex", true);
        cmd(op, "kitroom");
        click(op, 53);
        // Entering and leaving edit mode saves page 1, then a preset is created, saved and
        // deleted; the expected list is that order reversed.
        click(op, 53);
        cmd(op, "kitpreset");
        click(op, 47);
        chat(op, "Archer");
        click(op, 53);
        shiftClick(op, 52);

        List<LogManager.LogEntry> entries = plugin.getLogManager().getEntries();
        assertEquals(List.of(LogManager.Action.PRESET_DELETED, LogManager.Action.PRESET_EDITED,
                LogManager.Action.PRESET_CREATED, LogManager.Action.KITROOM_PAGE_SAVED), loggedActions());
        assertEquals(List.of("Archer", "Archer", "Archer", "Page 1"), entries.stream().map(LogManager.LogEntry::detail).toList());
        restart();
        assertEquals(LogManager.Action.PRESET_DELETED, plugin.getLogManager().getEntries().get(0).action());
    }

    @Test
    void aShareCodeIsUsedUpOnlyWhenUsesAreNotInfinite() {
        Player steve = join("Steve", false);
        Player bob = join("Bob", false);
        kit(steve, 1).setItem(0, new ItemStack(Material.BOW));
        String code = plugin.getShareKitManager().createCode(steve.getUniqueId(), "Steve", kit(steve, 1)).code();
        cmd(bob, "kitcode " + code);
        // Slot 18 loads the shared kit into the inventory, and slot 22 followed by a typed number
        // saves it into that kit slot; with unlimited uses neither one uses up the code.
        click(bob, 18);
        cmd(steve, "kitcode " + code);
        click(steve, 22);
        chat(steve, "2");
        cmd(bob, "kitcode " + code);
        assertTitle(bob, "SHARE_RECEIVE");

        // With the setting off, a single load or a single save makes that code invalid, as the
        // refusals to Steve show.
        setConfig("sharing.infinite-uses", false);
        cmd(bob, "kitcode " + code);
        click(bob, 18);
        assertEquals(Material.BOW, bob.getInventory().getItem(0).getType());
        cmd(steve, "kitcode " + code);
        assertEquals("Invalid kit share code.", lastMessage(steve));
        String second = plugin.getShareKitManager().createCode(steve.getUniqueId(), "Steve", kit(steve, 1)).code();
        cmd(bob, "kitcode " + second);
        click(bob, 22);
        chat(bob, "3");
        assertEquals(Material.BOW, kit(bob, 3).getItem(0).getType());
        cmd(steve, "kitcode " + second);
        assertEquals("Invalid kit share code.", lastMessage(steve));
    }
}
