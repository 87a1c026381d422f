/*
 * Walks the op screens by clicking raw slots and checking the screen tag, the chat reply and the
 * stored data: the preset editor with its colour and icon pickers, settings and beginner settings,
 * logs, and the claim kit browser, editor and limits. A fresh op joins before each case. The claim
 * rules are pinned down too: a lifetime cap per player is checked before a rolling time window, a
 * zero-minute window never applies, and claim totals persist while window records do not.
 */
package me.briterex.buttersKits;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.briterex.buttersKits.managers.LogManager;
import me.briterex.buttersKits.models.ClaimKit;
import me.briterex.buttersKits.models.PresetKit;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 24-26 and 28-34: the op screens (presets, settings, logs, claim kits) and the rules they rest on. */
class OpScreensTest extends PluginTestBase {

    /**
     * Reassigned by joinOp before every case.
     */
    private Player op;

    @BeforeEach
    void joinOp() { op = join("Alex", true); }

    private List<String> lore(Player p, int rawSlot) {
        // Strips colour codes so lore lines can be compared as plain text such as "Current: 2".
        return slot(p, rawSlot).getItemMeta().getLore().stream().map(ChatColor::stripColor).toList();
    }

    /** Moves the player's inventory slot onto a screen slot with two clicks. */
    private void move(Player p, int inventorySlot, int rawSlot) {
        click(p, playerSlot(p, inventorySlot));
        click(p, rawSlot);
    }

    private PresetKit preset(String name) {
        // Saves a new empty preset and returns what the manager then holds; the Tank case relies
        // on an item set on the returned preset being seen by a later lookup.
        plugin.getPresetKitManager().savePreset(new PresetKit(name));
        return plugin.getPresetKitManager().getPreset(name);
    }

    private ClaimKit claimKit(String id, String name) {
        // Every claim kit made here starts with four bread at kit slot 0, which the claim and
        // editor cases check for.
        ClaimKit kit = new ClaimKit(id, name);
        kit.setItem(0, new ItemStack(Material.BREAD, 4));
        plugin.getClaimKitManager().addKit(kit);
        return kit;
    }

    /** /bk > Basic > Kits Config. */
    private void openKitsConfig() {
        cmd(op, "bk");
        click(op, 10);
        click(op, 13);
        assertTitle(op, "KITS_CONFIG");
    }

    /** A player opens the Kit Claim screen and clicks the kit in its first claim slot. */
    private void claimFirst(Player p) {
        cmd(p, "kit");
        assertTitle(p, "KIT_CLAIM");
        click(p, 3);
    }

    // Job 24
    @Test
    void presetEditorBackDisplayAndColourButtonsOpenTheirScreens() {
        cmd(op, "kit preset Archer");
        // Slot 45 goes back to the browser, 47 opens the display picker and 48 the colour picker;
        // the editor is reopened by command between clicks.
        click(op, 45);
        assertTitle(op, "PRESET_BROWSER");
        cmd(op, "kit preset Archer");
        click(op, 47);
        assertTitle(op, "DISPLAY_PICKER");
        cmd(op, "kit preset Archer");
        click(op, 48);
        assertTitle(op, "COLOR_PICKER");
    }

    // Job 24
    @Test
    void presetEditorKitRoomButtonAutosavesTheEditor() {
        op.getInventory().setItem(0, new ItemStack(Material.BOW));
        cmd(op, "kit preset Archer");
        // Editor slot 0 stands for kit slot 9: the top three rows show kit slots 9 to 35 and row
        // four, slots 27 to 35, shows hotbar slots 0 to 8. Moving the bow onto slot 0 and pressing
        // the kit room button therefore saves it under key 9.
        move(op, 0, 0);
        click(op, 46);
        assertTitle(op, "KIT_ROOM");
        assertEquals(Material.BOW, plugin.getPresetKitManager().getPreset("Archer").getItems().get(9).getType());
    }

    // Job 24
    @Test
    void presetEditorImportsTheInventoryAndSavesIt() {
        op.getInventory().setItem(2, new ItemStack(Material.ARROW, 16));
        op.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
        cmd(op, "kit preset Archer");
        click(op, 50);
        assertEquals("⬆ Inventory imported into preset!", lastMessage(op));
        // Inventory slot 2 shows at screen slot 29, which is 27 plus 2 under that mapping; the
        // chestplate is stored at kit slot 37, the second armour slot.
        assertEquals(Material.ARROW, slot(op, 29).getType());
        click(op, 53);
        assertEquals("✔ Preset Archer saved!", lastMessage(op));
        assertTitle(op, "PRESET_EDITOR");
        PresetKit saved = plugin.getPresetKitManager().getPreset("Archer");
        assertEquals(16, saved.getItems().get(2).getAmount());
        assertEquals(Material.IRON_CHESTPLATE, saved.getItems().get(37).getType());
        // The save is logged with the preset name as its detail.
        assertEquals("Archer", plugin.getLogManager().getEntries().get(0).detail());
    }

    // Job 24
    @Test
    void presetEditorRenamesThePresetInChat() {
        preset("Archer");
        cmd(op, "kit preset Archer");
        click(op, 49);
        // The rename button closes the screen while it waits for the chat answer, then reopens the
        // editor under the new name.
        assertNull(title(op));
        chat(op, "Ranger");
        assertEquals("✔ Preset renamed to Ranger", lastMessage(op));
        assertTrue(title(op).contains("Preset: Ranger"), title(op));
        assertTrue(plugin.getPresetKitManager().exists("Ranger"));
        assertFalse(plugin.getPresetKitManager().exists("Archer"));

        preset("Tank").setItem(0, new ItemStack(Material.SHIELD));
        cmd(op, "kit preset Ranger");
        click(op, 49);
        // "tank" clashes with the existing "Tank", so the name check ignores case; the rename is
        // refused and neither preset changes.
        chat(op, "tank");
        assertEquals("A preset named tank already exists.", lastMessage(op));
        assertEquals(Material.SHIELD, plugin.getPresetKitManager().getPreset("Tank").getItems().get(0).getType());
        assertTrue(plugin.getPresetKitManager().exists("Ranger"));
    }

    // Job 24
    @Test
    void presetEditorDeletesOnlyOnShiftClick() {
        preset("Archer");
        cmd(op, "kit preset Archer");
        // A plain click only asks for confirmation; the shift-click deletes, returns to the
        // browser and logs PRESET_DELETED as the newest entry.
        click(op, 52);
        assertEquals("Shift-Click Delete to confirm.", lastMessage(op));
        assertTrue(plugin.getPresetKitManager().exists("Archer"));
        shiftClick(op, 52);
        assertEquals("✔ Preset Archer deleted.", lastMessage(op));
        assertTitle(op, "PRESET_BROWSER");
        assertFalse(plugin.getPresetKitManager().exists("Archer"));
        assertEquals(LogManager.Action.PRESET_DELETED, plugin.getLogManager().getEntries().get(0).action());
    }

    // Job 25
    @Test
    void colourPickerSetsTheNameColourAndGoesBack() {
        cmd(op, "kit preset Archer");
        click(op, 48);
        // Slot 14 sets the colour code to "&c" and returns to the editor; clicking 20 leaves the
        // picker open, and 26 goes back without changing the colour.
        click(op, 14);
        assertEquals("&c", plugin.getPresetKitManager().getPreset("Archer").getNameColor());
        assertTitle(op, "PRESET_EDITOR");
        click(op, 48);
        click(op, 20);
        assertTitle(op, "COLOR_PICKER");
        click(op, 26);
        assertTitle(op, "PRESET_EDITOR");
        assertEquals("&c", plugin.getPresetKitManager().getPreset("Archer").getNameColor());
    }

    // Job 25
    @Test
    void displayItemPickerSetsThePresetIconAndGoesBack() {
        cmd(op, "kit preset Archer");
        click(op, 47);
        // The picker's slot 1 offers an apple; choosing it sets the icon, which the editor then
        // shows at slot 47, and 8 backs out leaving it set.
        assertEquals(Material.APPLE, slot(op, 1).getType());
        click(op, 1);
        assertEquals("✔ Display item set to APPLE!", lastMessage(op));
        assertTitle(op, "PRESET_EDITOR");
        assertEquals(Material.APPLE, slot(op, 47).getType());
        click(op, 47);
        click(op, 8);
        assertTitle(op, "PRESET_EDITOR");
        assertEquals(Material.APPLE, plugin.getPresetKitManager().getPreset("Archer").getDisplayItem());
    }

    // Job 26
    @Test
    void settingsScreenOpensBasicAndLogsAndTogglesTheKitType() {
        cmd(op, "bk");
        // Slot 13 only replies and stays on settings; slot 31 switches kit-type to KIT_CLAIM, logs
        // "kit-type -> KIT_CLAIM" and redraws its button as a dispenser.
        click(op, 13);
        assertEquals("Advanced settings are coming in 1.0.7!", lastMessage(op));
        assertTitle(op, "BK_SETTINGS");
        click(op, 31);
        assertEquals("KIT_CLAIM", plugin.getConfig().getString("kit-type"));
        assertEquals("✔ Kit Type set to KIT_CLAIM", lastMessage(op));
        assertEquals("kit-type -> KIT_CLAIM", plugin.getLogManager().getEntries().get(0).detail());
        assertEquals(Material.DISPENSER, slot(op, 31).getType());
        click(op, 16);
        assertTitle(op, "LOGS_GUI");
        cmd(op, "bk");
        click(op, 10);
        assertTitle(op, "BEGINNER_SET");
    }

    // Job 26
    @Test
    void beginnerSettingsOpenEachSectionAndGoBack() {
        // Each route opens settings, then Basic at slot 10, then one button: 4 for kit type, 10
        // for plugin settings, 13 for kits config.
        int[][] routes = {{4}, {10}, {13}};
        String[] tags = {"KIT_TYPE_SEL", "PLUGIN_SET", "KITS_CONFIG"};
        for (int i = 0; i < routes.length; i++) {
            cmd(op, "bk");
            click(op, 10);
            click(op, routes[i][0]);
            assertTitle(op, tags[i]);
        }
        cmd(op, "bk");
        click(op, 10);
        // Slot 16 is a placeholder that replies and keeps the screen open; 26 returns to settings.
        click(op, 16);
        assertTrue(lastMessage(op).startsWith("Coming soon"), lastMessage(op));
        assertTitle(op, "BEGINNER_SET");
        click(op, 26);
        assertTitle(op, "BK_SETTINGS");
    }

    // Job 26
    @Test
    void kitTypeSelectSetsTheKitTypeThatKitOpens() {
        Player p = join("Steve", false);
        cmd(op, "bk");
        click(op, 10);
        click(op, 4);
        // In the kit type screen slot 6 picks KIT_CLAIM and 2 picks VIRTUAL_KITROOM, and a normal
        // player's /kit follows each change at once; slot 8 goes back.
        click(op, 6);
        assertTitle(op, "BEGINNER_SET");
        assertEquals(Material.DISPENSER, slot(op, 4).getType());
        cmd(p, "kit");
        assertTitle(p, "KIT_CLAIM");
        click(op, 4);
        click(op, 2);
        assertEquals("VIRTUAL_KITROOM", plugin.getConfig().getString("kit-type"));
        cmd(p, "kit");
        assertTitle(p, "KIT_MAIN");
        click(op, 4);
        click(op, 8);
        assertTitle(op, "BEGINNER_SET");
    }

    // Job 28
    @Test
    void anUnknownDisplayItemTypedInChatIsRefused() {
        cmd(op, "bk");
        click(op, 10);
        click(op, 10);
        // Slot 37 of plugin settings opens the display item list and 16 asks for a name; "shiny
        // rock" is uppercased with its space turned into an underscore, matches no Material and is
        // refused, leaving the list empty.
        click(op, 37);
        click(op, 16);
        chat(op, "shiny rock");
        assertEquals("Unknown material: SHINY_ROCK", lastMessage(op));
        assertTitle(op, "PLUGIN_SET");
        assertEquals(List.of(), plugin.getConfig().getStringList("presets.display-items"));
    }

    // Job 28
    @Test
    void shiftClickRemovesADisplayItemAndBackReturns() {
        setConfig("presets.display-items", List.of("DIAMOND_SWORD", "APPLE"));
        cmd(op, "bk");
        click(op, 10);
        click(op, 10);
        click(op, 37);
        // A plain click keeps both entries; only a shift-click removes, after which APPLE moves up
        // to slot 0, and 17 returns to plugin settings.
        click(op, 0);
        assertEquals(2, plugin.getConfig().getStringList("presets.display-items").size());
        shiftClick(op, 0);
        assertEquals("✖ Removed DIAMOND_SWORD from preset display items.", lastMessage(op));
        assertEquals(List.of("APPLE"), plugin.getConfig().getStringList("presets.display-items"));
        assertTitle(op, "PRESET_DISP_ITEMS");
        assertEquals(Material.APPLE, slot(op, 0).getType());
        click(op, 17);
        assertTitle(op, "PLUGIN_SET");
    }

    // Job 29
    @Test
    void kitsConfigOpensKitRoomPresetsClaimKitsAndGuiEditor() {
        openKitsConfig();
        // Kits Config slot 10 opens the kit room already in edit mode, 13 the preset browser, 16
        // the claim kit browser and 19 the GUI editor.
        click(op, 10);
        assertTitle(op, "KIT_ROOM");
        assertTrue(title(op).contains("[Editing]"), title(op));
        openKitsConfig();
        click(op, 13);
        assertTitle(op, "PRESET_BROWSER");
        openKitsConfig();
        click(op, 16);
        assertTitle(op, "CK_BROWSER");
        openKitsConfig();
        click(op, 19);
        assertTitle(op, "GUI_EDITOR");
        // Slot 3 of the GUI editor only replies; 26 returns to Kits Config and 35 from there to
        // Basic settings.
        click(op, 3);
        assertEquals("GUI customisation is coming in 1.0.7!", lastMessage(op));
        click(op, 26);
        assertTitle(op, "KITS_CONFIG");
        click(op, 35);
        assertTitle(op, "BEGINNER_SET");
    }

    // Job 30
    @Test
    void logsPageThroughMoreThanThirtyFiveEntries() {
        // Thirty-six entries fill one page of thirty-five and spill one entry onto page 2.
        for (int i = 0; i < 36; i++) plugin.getLogManager().record("Alex", LogManager.Action.PRESET_EDITED, "entry " + i);
        cmd(op, "bk");
        click(op, 16);
        assertTrue(title(op).contains("Page 1/2"), title(op));
        // Previous on page 1 stays on page 1.
        click(op, 45);
        assertTrue(title(op).contains("Page 1/2"), title(op));
        click(op, 53);
        assertTrue(title(op).contains("Page 2/2"), title(op));
        // Entries run newest first, so page 2 holds only the oldest, entry 0, at slot 0, and slot
        // 1 is not a log item; 50 returns to settings.
        assertTrue(lore(op, 0).contains("Detail: entry 0"), lore(op, 0)::toString);
        assertNotEquals(Material.PAPER, slot(op, 1).getType());
        click(op, 45);
        assertTrue(title(op).contains("Page 1/2"), title(op));
        click(op, 50);
        assertTitle(op, "BK_SETTINGS");
    }

    // Job 31
    @Test
    void claimingFillsTheInventoryAndLimitsRefuseWithTheirMessages() {
        setConfig("kit-type", "KIT_CLAIM");
        ClaimKit once = claimKit("starter", "Starter");
        // Kit slot 37 is the chestplate slot; starter can be claimed once in total, daily once per
        // 60 minutes.
        once.setItem(37, new ItemStack(Material.IRON_CHESTPLATE));
        once.setMaxClaimsPerPlayer(1);
        ClaimKit daily = claimKit("daily", "Daily");
        daily.setMaxClaimsPerWindow(1);
        daily.setWindowMinutes(60);
        Player p = join("Steve", false);
        p.getInventory().setItem(20, new ItemStack(Material.DIRT));

        claimFirst(p);
        assertEquals("✔ Claimed Starter!", lastMessage(p));
        // A successful claim closes the screen, puts the four bread at slot 0 and removes the
        // dirt, so claiming also replaces the whole inventory.
        assertNull(title(p));
        assertEquals(4, p.getInventory().getItem(0).getAmount());
        assertEquals(Material.IRON_CHESTPLATE, p.getInventory().getChestplate().getType());
        assertNull(p.getInventory().getItem(20));
        claimFirst(p);
        // The used-up kit is drawn as a barrier, and clicking it gives the lifetime-limit reply.
        assertEquals(Material.BARRIER, slot(p, 3).getType());
        assertEquals("You have reached the claim limit for that kit.", lastMessage(p));

        cmd(p, "kit");
        click(p, 4);
        assertEquals("✔ Claimed Daily!", lastMessage(p));
        cmd(p, "kit");
        // Daily, at claim slot 4, allows one claim per window, so the second click gets the wait
        // reply.
        click(p, 4);
        assertEquals("You must wait before claiming that kit again.", lastMessage(p));
    }

    // Job 32
    @Test
    void claimKitBrowserPagesPastFortyFiveKits() {
        // Forty-five kits fit on a page: Kit45 lands in slot 44 and Kit46 starts page 2 at slot 0,
        // with 53 and 45 stepping forward and back.
        for (int i = 1; i <= 46; i++) claimKit("k" + i, "Kit" + i);
        cmd(op, "ck");
        assertTrue(title(op).contains("Page 1/2"), title(op));
        assertEquals("Kit45", slotName(op, 44));
        click(op, 53);
        assertTrue(title(op).contains("Page 2/2"), title(op));
        assertEquals("Kit46", slotName(op, 0));
        click(op, 45);
        assertTrue(title(op).contains("Page 1/2"), title(op));
    }

    // Job 32
    @Test
    void claimKitBrowserCreatesAKitFromAChatName() {
        cmd(op, "ck");
        // Slot 47 closes the screen to ask for a name in chat; the kit is stored under the
        // lowercase id starter while the typed name keeps its case.
        click(op, 47);
        assertNull(title(op));
        chat(op, "Starter");
        assertEquals("✔ Claim kit Starter created!", lastMessage(op));
        assertTitle(op, "CK_EDITOR");
        assertEquals("Starter", plugin.getClaimKitManager().getKit("starter").getName());
    }

    // Job 32
    @Test
    void claimKitBrowserEditsDeletesOnShiftRightAndGoesBack() {
        claimKit("a", "Alpha");
        claimKit("b", "Beta");
        cmd(op, "ck");
        // Right-click only warns; shift-right-click deletes, after which Beta moves into slot 0, a
        // plain click on it opens its editor, and 51 returns to Kits Config.
        rightClick(op, 0);
        assertEquals("Shift-Right-Click to delete Alpha", lastMessage(op));
        assertTrue(plugin.getClaimKitManager().exists("a"));
        shiftRightClick(op, 0);
        assertEquals("✖ Deleted claim kit: Alpha", lastMessage(op));
        assertFalse(plugin.getClaimKitManager().exists("a"));
        assertEquals("Beta", slotName(op, 0));
        click(op, 0);
        assertTitle(op, "CK_EDITOR");
        assertTrue(title(op).contains("Beta"), title(op));
        cmd(op, "ck");
        click(op, 51);
        assertTitle(op, "KITS_CONFIG");
    }

    // Job 33
    @Test
    void claimKitEditorBackAndKitRoomWhichAutosaves() {
        claimKit("starter", "Starter");
        op.getInventory().setItem(0, new ItemStack(Material.IRON_SWORD));
        cmd(op, "ck");
        click(op, 0);
        // Slot 45 goes back to the browser; the sword moved onto screen slot 1, which is kit slot
        // 10, is saved when 46 opens the kit room, and the bread at kit slot 0 stays.
        click(op, 45);
        assertTitle(op, "CK_BROWSER");
        click(op, 0);
        move(op, 0, 1);
        click(op, 46);
        assertTitle(op, "KIT_ROOM");
        ClaimKit kit = plugin.getClaimKitManager().getKit("starter");
        assertEquals(Material.IRON_SWORD, kit.getItems().get(10).getType());
        assertEquals(Material.BREAD, kit.getItems().get(0).getType());
    }

    // Job 33
    @Test
    void claimKitEditorRenamesInChat() {
        claimKit("starter", "Starter");
        cmd(op, "ck");
        click(op, 0);
        click(op, 47);
        chat(op, "Kit Two");
        assertEquals("✔ Claim kit renamed to Kit Two", lastMessage(op));
        assertTitle(op, "CK_EDITOR");
        assertEquals("Kit Two", plugin.getClaimKitManager().getKit("starter").getName());
    }

    // Job 33
    @Test
    void claimKitEditorImportThenLimitsAutosaves() {
        claimKit("starter", "Starter");
        op.getInventory().setItem(5, new ItemStack(Material.GOLDEN_APPLE, 3));
        cmd(op, "ck");
        click(op, 0);
        // Import replaces the kit's items with the inventory, so only key 5 remains and the bread
        // is gone; opening limits with 48 saves that state.
        click(op, 50);
        assertEquals("⬆ Inventory imported into claim kit!", lastMessage(op));
        click(op, 48);
        assertTitle(op, "CLAIM_LIMITS");
        ClaimKit kit = plugin.getClaimKitManager().getKit("starter");
        assertEquals(List.of(5), List.copyOf(kit.getItems().keySet()));
        assertEquals(3, kit.getItems().get(5).getAmount());
    }

    // Job 33
    @Test
    void claimKitEditorDisplayItemTakesAKnownMaterialOnShiftClick() {
        claimKit("starter", "Starter");
        cmd(op, "ck");
        click(op, 0);
        // A plain click on 49 only gives a hint; a shift-click asks for a material in chat,
        // "golden apple" becomes GOLDEN_APPLE, and an unknown name is refused without changing the
        // icon.
        click(op, 49);
        assertEquals("Shift-Click to change the display item.", lastMessage(op));
        shiftClick(op, 49);
        chat(op, "golden apple");
        assertEquals("✔ Display item set to GOLDEN_APPLE", lastMessage(op));
        assertEquals(Material.GOLDEN_APPLE, slot(op, 49).getType());
        shiftClick(op, 49);
        chat(op, "shiny rock");
        assertEquals("Unknown material: SHINY_ROCK", lastMessage(op));
        assertTitle(op, "CK_EDITOR");
        assertEquals(Material.GOLDEN_APPLE, plugin.getClaimKitManager().getKit("starter").getDisplayItem());
    }

    // Job 33
    @Test
    void claimKitEditorSavesAndDeletesOnShiftClick() {
        claimKit("starter", "Starter");
        op.getInventory().setItem(0, new ItemStack(Material.BOW));
        cmd(op, "ck");
        click(op, 0);
        // Screen slot 27 is kit slot 0, so the bow replaces the bread when 53 saves; deleting
        // again needs the shift-click and returns to the browser.
        move(op, 0, 27);
        click(op, 53);
        assertEquals("✔ Claim kit Starter saved!", lastMessage(op));
        assertEquals(Material.BOW, plugin.getClaimKitManager().getKit("starter").getItems().get(0).getType());
        click(op, 52);
        assertEquals("Shift-Click to confirm delete.", lastMessage(op));
        assertTrue(plugin.getClaimKitManager().exists("starter"));
        shiftClick(op, 52);
        assertEquals("✖ Claim kit deleted.", lastMessage(op));
        assertTitle(op, "CK_BROWSER");
        assertFalse(plugin.getClaimKitManager().exists("starter"));
    }

    // Job 34
    @Test
    void claimLimitsStepUpAndDownWithoutGoingBelowZero() {
        ClaimKit kit = claimKit("starter", "Starter");
        cmd(op, "ck");
        click(op, 0);
        click(op, 48);
        // For each limit button a right-click at 0 stays at 0, two clicks raise it to 2 and a
        // right-click lowers it to 1, which gives 1, 1, 1.
        for (int s : new int[] {10, 13, 16}) {
            rightClick(op, s);
            click(op, s);
            click(op, s);
            rightClick(op, s);
        }
        assertEquals(List.of(1, 1, 1), List.of(kit.getMaxClaimsPerPlayer(), kit.getMaxClaimsPerWindow(), kit.getWindowMinutes()));
        assertTrue(lore(op, 16).contains("Current: 1 min"), lore(op, 16)::toString);
        click(op, 26);
        assertTitle(op, "CK_EDITOR");
    }

    // Job 34
    @Test
    void claimLimitsTakeTypedValuesOnShiftClick() {
        ClaimKit kit = claimKit("starter", "Starter");
        cmd(op, "ck");
        click(op, 0);
        click(op, 48);
        // Each shift-click asks in chat; the typed 3, 2 and 90 set claims per player, claims per
        // window and window minutes, and the limits screen reopens showing the new value in its
        // lore.
        shiftClick(op, 10);
        assertEquals("Type max claims per player (0=unlimited):", lastMessage(op));
        chat(op, "3");
        assertEquals("✔ Limit updated.", lastMessage(op));
        shiftClick(op, 13);
        chat(op, "2");
        shiftClick(op, 16);
        chat(op, "90");
        assertTitle(op, "CLAIM_LIMITS");
        assertEquals(List.of(3, 2, 90), List.of(kit.getMaxClaimsPerPlayer(), kit.getMaxClaimsPerWindow(), kit.getWindowMinutes()));
        assertTrue(lore(op, 13).contains("Current: 2"), lore(op, 13)::toString);
    }

    // Job 34
    @Test
    void claimLimitsResetClearsRecordsOnlyOnShiftClick() {
        setConfig("kit-type", "KIT_CLAIM");
        ClaimKit kit = claimKit("starter", "Starter");
        Player p = join("Steve", false);
        claimFirst(p);
        cmd(op, "ck");
        click(op, 0);
        click(op, 48);
        // A plain click on 22 only warns, so Steve's total is still 1; the shift-click clears both
        // the totals and the window records.
        click(op, 22);
        assertEquals("Shift-Click to confirm reset.", lastMessage(op));
        assertEquals(1, kit.getTotalClaims().get(p.getUniqueId()));
        shiftClick(op, 22);
        assertEquals("✔ Claim records reset for Starter", lastMessage(op));
        assertTrue(kit.getTotalClaims().isEmpty());
        assertTrue(kit.getWindowClaims().isEmpty());
        assertTitle(op, "CLAIM_LIMITS");
    }

    // Rules: lifetime cap, per player, reported before the window
    @Test
    void lifetimeCapCountsEachPlayersClaimsAndIsReportedBeforeTheWindow() {
        setConfig("kit-type", "KIT_CLAIM");
        ClaimKit kit = claimKit("starter", "Starter");
        kit.setMaxClaimsPerPlayer(2);
        kit.setMaxClaimsPerWindow(2);
        kit.setWindowMinutes(60);
        Player steve = join("Steve", false);
        claimFirst(steve);
        claimFirst(steve);
        assertEquals("✔ Claimed Starter!", lastMessage(steve));
        // Both caps are 2, so the third claim breaks both, and the lifetime reply shows the
        // per-player cap is checked first; Bob's count is separate, so he still claims.
        claimFirst(steve);
        assertEquals("You have reached the claim limit for that kit.", lastMessage(steve));
        assertEquals(2, kit.getTotalClaims().get(steve.getUniqueId()));
        Player bob = join("Bob", false);
        claimFirst(bob);
        assertEquals("✔ Claimed Starter!", lastMessage(bob));
    }

    // Rules: the rolling window
    @Test
    void onlyClaimsInsideTheWindowCountAndAZeroMinuteWindowDoesNotApply() {
        setConfig("kit-type", "KIT_CLAIM");
        ClaimKit kit = claimKit("starter", "Starter");
        kit.setMaxClaimsPerWindow(2);
        kit.setWindowMinutes(60);
        Player p = join("Steve", false);
        // A claim 61 minutes old, 61 * 60_000 ms before now, is outside the 60-minute window, so
        // two new claims fit and only the third is refused.
        kit.getWindowClaims().put(p.getUniqueId(),
                new ArrayList<>(List.of(System.currentTimeMillis() - 61 * 60_000L)));
        claimFirst(p);
        claimFirst(p);
        assertEquals("✔ Claimed Starter!", lastMessage(p));
        claimFirst(p);
        assertEquals("You must wait before claiming that kit again.", lastMessage(p));
        // With zero minutes the window limit is skipped, so the claim goes through despite two
        // recent ones.
        kit.setWindowMinutes(0);
        claimFirst(p);
        assertEquals("✔ Claimed Starter!", lastMessage(p));
    }

    // Rules: claim counts survive a restart, window records do not
    @Test
    void claimCountsSurviveARestartButWindowRecordsDoNot() {
        setConfig("kit-type", "KIT_CLAIM");
        ClaimKit kit = claimKit("starter", "Starter");
        kit.setMaxClaimsPerPlayer(1);
        kit.setMaxClaimsPerWindow(1);
        kit.setWindowMinutes(60);
        claimFirst(join("Steve", false));

        // After the restart the total of 1 is back but the window records are empty, so the
        // refusal comes from the lifetime cap; raising it to 5 on the reloaded kit lets Steve
        // claim again.
        restart();
        Player p = join("Steve", false);
        ClaimKit again = plugin.getClaimKitManager().getKit("starter");
        assertEquals(1, again.getTotalClaims().get(p.getUniqueId()));
        assertTrue(again.getWindowClaims().isEmpty());
        claimFirst(p);
        assertEquals("You have reached the claim limit for that kit.", lastMessage(p));
        again.setMaxClaimsPerPlayer(5);
        claimFirst(p);
        assertEquals("✔ Claimed Starter!", lastMessage(p));
    }

    // Rules: preset browser paging
    @Test
    void theFifteenthPresetOpensPageTwoAndPageOneCountsThemAll() {
        // With the zero-padded names P01 to P15, fourteen fit on page 1 with P14 at slot 34, P15
        // opens page 2 at slot 10 with filler after it, and the lore at slot 49 counts all
        // fifteen.
        for (int i = 1; i <= 15; i++) preset(String.format("P%02d", i));
        Player p = join("Steve", false);
        cmd(p, "kitpreset");
        assertTrue(lore(p, 49).contains("15 premade kit(s) total"), lore(p, 49)::toString);
        assertEquals("P14", slotName(p, 34));
        click(p, 53);
        assertTrue(title(p).contains("2/2"), title(p));
        assertEquals("P15", slotName(p, 10));
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, slot(p, 11).getType());
    }
}
