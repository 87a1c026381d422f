package me.briterex.buttersKits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import me.briterex.buttersKits.models.PlayerKit;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plugin on the stand-in server (stubs/) as a server runs it: loaded from the build
 * output with its plugin.yml, enabled, then driven by players' commands, clicks and chat.
 */
public abstract class PluginTestBase {

    @TempDir
    protected File dir;
    protected Server server;
    protected ButtersKits plugin;

    @BeforeEach
    void startServer() {
        server = new Server(dir);
        plugin = (ButtersKits) server.loadPlugin(new File("target/classes"));
    }

    @AfterEach
    void stopServer() {
        if (server != null) server.shutdown();
        // A handler or command that throws is logged SEVERE by the server.
        assertEquals(List.of(), server.getLogLines().stream().filter(l -> l.startsWith("[SEVERE]")).toList());
    }

    /** Stops the server (onDisable) and starts a new one on the same folder. */
    protected void restart() {
        server.shutdown();
        startServer();
    }

    protected Player join(String name, boolean op) { return server.join(name, op); }

    protected void cmd(Player p, String line) { server.dispatchCommand(p, line); }

    protected void chat(Player p, String text) { server.chat(p, text); }

    protected void click(Player p, int rawSlot)      { server.click(p, rawSlot, ClickType.LEFT); }
    protected void rightClick(Player p, int rawSlot) { server.click(p, rawSlot, ClickType.RIGHT); }
    protected void shiftClick(Player p, int rawSlot) { server.click(p, rawSlot, ClickType.SHIFT_LEFT); }
    protected void shiftRightClick(Player p, int rawSlot) { server.click(p, rawSlot, ClickType.SHIFT_RIGHT); }

    /** The open screen's title without colour codes, or null when none is open. */
    protected String title(Player p) {
        return p.getOpenInventory() == null ? null : ChatColor.stripColor(p.getOpenInventory().getTitle());
    }

    protected ItemStack slot(Player p, int rawSlot) { return p.getOpenInventory().getTopInventory().getItem(rawSlot); }

    /** The display name of a screen slot's item, without colour codes. */
    protected String slotName(Player p, int rawSlot) {
        return ChatColor.stripColor(slot(p, rawSlot).getItemMeta().getDisplayName());
    }

    /** The raw slot of the player's inventory slot (9-35 storage, 0-8 hotbar) under the open screen. */
    protected int playerSlot(Player p, int inventorySlot) {
        int top = p.getOpenInventory().getTopInventory().getSize();
        return inventorySlot >= 9 ? top + inventorySlot - 9 : top + 27 + inventorySlot;
    }

    /** The last chat line the player got; sounds are left out. */
    protected String lastMessage(Player p) {
        List<String> got = p.getReceived().stream().filter(m -> !m.startsWith("♪ ")).toList();
        return got.isEmpty() ? null : got.get(got.size() - 1);
    }

    protected void assertGot(Player p, String text) {
        assertTrue(p.getReceived().stream().anyMatch(m -> m.contains(text)),
                () -> "expected a message with \"" + text + "\" in " + p.getReceived());
    }

    protected void assertTitle(Player p, String tag) {
        assertTrue(title(p) != null && title(p).contains(tag), () -> "expected screen " + tag + " but was " + title(p));
    }

    /** A player's kit as the plugin holds it. */
    protected PlayerKit kit(Player p, int slot) { return plugin.getPlayerDataManager().get(p).getKit(slot); }

    /** Sets a config value as the settings screen would, then writes config.yml. */
    protected void setConfig(String key, Object value) {
        plugin.getConfig().set(key, value);
        plugin.saveConfig();
    }
}
