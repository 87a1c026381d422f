// Stand-in for the Minecraft server API (stubs/): loaded plugins and event dispatch to their listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.*;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.*;

public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {}

    private final Server server;
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) { this.server = server; }

    public Plugin[] getPlugins() { return plugins.toArray(new Plugin[0]); }

    /** Stand-in: the server adds each plugin it loads. */
    public void addPlugin(Plugin plugin) { plugins.add(plugin); }

    /** Stand-in: a permission's plugin.yml `default:` value from any loaded plugin, or null. */
    public String getPermissionDefault(String permission) {
        for (Plugin p : plugins) {
            String d = p.getDescription().getPermissionDefaults().get(permission.toLowerCase());
            if (d != null) return d;
        }
        return null;
    }

    /**
     * Unlike Bukkit, which throws IllegalPluginAccessException, this accepts listeners of a plugin
     * that is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, and a bad signature is skipped silently; Bukkit also
        // registers the class's non-public handlers and logs bad signatures.
        for (Method m : listener.getClass().getMethods()) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Handler(plugin, listener, m, info));
        }
    }

    /** Stand-in: drops every handler a plugin registered, as disabling does. */
    public void unregisterAll(Plugin plugin) { handlers.removeIf(h -> h.plugin == plugin); }

    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        for (Handler h : handlers) if (h.method.getParameterTypes()[0].isInstance(event)) matching.add(h);
        matching.sort(Comparator.comparing(h -> h.info.priority()));
        for (Handler h : matching) {
            if (h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + h.plugin.getDescription().getFullName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
