// Stand-in for the Minecraft server API (stubs/): an online player who records what it is sent.
package org.bukkit.entity;

import java.util.*;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.*;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender {
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> received = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private final Spigot spigot = new Spigot();

    public Player(Server server, String name, boolean op) { super(server, name, op); }

    public Location getLocation() { return new Location(); }

    @Override public void sendMessage(String message) {
        for (String line : (message == null ? "null" : message).split("\n", -1)) record(ChatColor.stripColor(line));
    }

    /**
     * The location, volume and pitch are ignored; the sound is only recorded.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
        record("♪ " + sound.name());
    }

    /** Player-set permission first, then the plugin.yml default, then op status. Names ignore case. */
    @Override public boolean hasPermission(String name) {
        String key = name.toLowerCase();
        Boolean set = permissions.get(key);
        if (set != null) return set;
        String def = server.getPluginManager().getPermissionDefault(key);
        if (def == null) return isOp();
        // Only the exact text "not op" counts as not-op here, so "notop" or "!op" give false,
        // whereas a real server strips such names to letters and also accepts those spellings.
        return switch (def.toLowerCase()) {
            case "true" -> true;
            case "op" -> isOp();
            case "not op" -> !isOp();
            default -> false;
        };
    }

    /** Stand-in: grant or deny a permission on this player. */
    public void setPermission(String name, boolean value) { permissions.put(name.toLowerCase(), value); }
    /** Stand-in: every message line, sound ("♪ NAME") and component sent, colour codes stripped. */
    public List<String> getReceived() { return received; }
    /** Stand-in: every sound played to this player. */
    public List<Sound> getSounds() { return sounds; }

    public Spigot spigot() { return spigot; }

    private void record(String text) {
        received.add(text);
        server.print("[" + getName() + "] " + text);
    }

    public class Spigot {
        public void sendMessage(BaseComponent component) { sendMessage(new BaseComponent[]{component}); }

        public void sendMessage(BaseComponent... components) {
            StringBuilder sb = new StringBuilder(ChatColor.stripColor(BaseComponent.toPlainText(components)));
            Set<ClickEvent> clicks = new LinkedHashSet<>();
            Set<HoverEvent> hovers = new LinkedHashSet<>();
            for (BaseComponent c : components) collect(c, clicks, hovers);
            for (ClickEvent c : clicks) sb.append(" [click: ").append(c.getAction()).append(' ').append(c.getValue()).append(']');
            for (HoverEvent h : hovers) {
                StringBuilder t = new StringBuilder();
                for (Content content : h.getContents()) {
                    if (content instanceof Text text) {
                        Object v = text.getValue();
                        t.append(v instanceof BaseComponent[] arr ? BaseComponent.toPlainText(arr) : String.valueOf(v));
                    }
                }
                sb.append(" [hover: ").append(ChatColor.stripColor(t.toString()).replace("\n", " / ")).append(']');
            }
            record(sb.toString());
        }

        private void collect(BaseComponent c, Set<ClickEvent> clicks, Set<HoverEvent> hovers) {
            if (c.getClickEvent() != null) clicks.add(c.getClickEvent());
            if (c.getHoverEvent() != null) hovers.add(c.getHoverEvent());
            if (c.getExtra() != null) for (BaseComponent x : c.getExtra()) collect(x, clicks, hovers);
        }
    }
}
