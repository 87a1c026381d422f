// Stand-in for the Minecraft server API (stubs/): the server console as a command sender.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;
    private final List<String> received = new ArrayList<>();

    public ConsoleCommandSender(Server server) { this.server = server; }

    @Override public void sendMessage(String message) {
        for (String line : (message == null ? "null" : message).split("\n", -1)) {
            String text = ChatColor.stripColor(line);
            received.add(text);
            server.print("[Console] " + text);
        }
    }

    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean isOp() { return true; }
    @Override public boolean hasPermission(String name) { return true; }
    /** Stand-in: every message line sent to the console, colour codes stripped. */
    public List<String> getReceived() { return received; }
}
