// Stand-in for the Minecraft server API (stubs/): the server host that tests and the console drive.
package org.bukkit;

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.jar.JarFile;
import java.util.logging.*;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File workingDir;
    private final Logger logger;
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler;
    private final ConsoleCommandSender console;
    private final List<Player> online = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<URLClassLoader> loaders = new ArrayList<>();
    private final List<String> logLines = new ArrayList<>();
    private PrintStream output;

    public Server(File workingDir) {
        this.workingDir = workingDir;
        this.logger = newLogger("");
        this.pluginManager = new PluginManager(this);
        this.scheduler = new BukkitScheduler(logger);
        this.console = new ConsoleCommandSender(this);
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online); }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public Logger getLogger() { return logger; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    public Player getPlayerExact(String name) {
        for (Player p : online) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        List<Player> starts = new ArrayList<>();
        for (Player p : online) if (p.getName().toLowerCase().startsWith(name.toLowerCase())) starts.add(p);
        // When several online names start with the given text this stub gives null, whereas Bukkit
        // picks the player whose name is closest in length.
        return starts.size() == 1 ? starts.get(0) : null;
    }

    /** Stand-in: where log lines and message lines go (null = silent). */
    public void setOutput(PrintStream out) { output = out; }

    /** Stand-in: writes a line, colour codes stripped, to the output only (players' and the console's messages use this). */
    public void print(String line) { if (output != null) output.println(ChatColor.stripColor(line)); }

    /** Stand-in: every line logged by the server and plugins, stack trace lines included. */
    public List<String> getLogLines() { return logLines; }

    private Logger newLogger(String prefix) {
        Logger log = Logger.getAnonymousLogger();
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                if (!isLoggable(r)) return;
                logLine("[" + r.getLevel().getName() + "] " + prefix + new SimpleFormatter().formatMessage(r));
                if (r.getThrown() != null) {
                    StringWriter sw = new StringWriter();
                    r.getThrown().printStackTrace(new PrintWriter(sw));
                    for (String l : sw.toString().split("\\R")) logLine(l);
                }
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
        return log;
    }

    private void logLine(String line) {
        logLines.add(line);
        print(line);
    }

    /** Stand-in: loads a plugin from a jar or classes directory holding plugin.yml, then enables it. */
    public Plugin loadPlugin(File source) {
        JavaPlugin plugin;
        URLClassLoader loader;
        try {
            PluginDescriptionFile desc;
            try (InputStream in = openPluginYml(source)) { desc = new PluginDescriptionFile(in); }
            loader = new URLClassLoader(new URL[]{source.toURI().toURL()}, Server.class.getClassLoader());
            plugin = Class.forName(desc.getMain(), true, loader).asSubclass(JavaPlugin.class)
                    .getDeclaredConstructor().newInstance();
            plugin.initStandIn(this, desc, new File(new File(workingDir, "plugins"), desc.getName()), loader,
                    newLogger("[" + desc.getName() + "] "));
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not load plugin from " + source, e);
        }
        loaders.add(loader);
        pluginManager.addPlugin(plugin);
        registerCommands(plugin);
        plugin.onLoad();
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            plugin.setEnabled(true);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName()
                    + " (Is it up to date?)", t);
            scheduler.cancelTasks(plugin);
            pluginManager.unregisterAll(plugin);
        }
        scheduler.runDue();
        return plugin;
    }

    /** Stand-in: loads every plugins/*.jar under the working directory, in name order. */
    public void loadPlugins() {
        File[] jars = new File(workingDir, "plugins").listFiles((d, n) -> n.endsWith(".jar"));
        if (jars == null) return;
        Arrays.sort(jars);
        for (File jar : jars) {
            try { loadPlugin(jar); }
            catch (RuntimeException e) { logger.log(Level.SEVERE, "Could not load '" + jar + "'", e); }
        }
    }

    private static InputStream openPluginYml(File source) throws IOException {
        if (source.isDirectory()) return new FileInputStream(new File(source, "plugin.yml"));
        try (JarFile jar = new JarFile(source)) {
            var entry = jar.getJarEntry("plugin.yml");
            if (entry == null) throw new IOException("no plugin.yml in " + source);
            try (InputStream in = jar.getInputStream(entry)) { return new ByteArrayInputStream(in.readAllBytes()); }
        }
    }

    private void registerCommands(Plugin plugin) {
        List<PluginCommand> added = new ArrayList<>();
        plugin.getDescription().getCommands().forEach((name, props) -> {
            List<String> aliases = new ArrayList<>();
            if (props.get("aliases") instanceof List<?> l) l.forEach(a -> aliases.add(a.toString()));
            else if (props.get("aliases") != null) aliases.add(props.get("aliases").toString());
            PluginCommand cmd = new PluginCommand(name, str(props.get("description")), str(props.get("usage")), aliases, plugin);
            // As in Bukkit, the first plugin keeps a clashing name, but this stub registers no
            // plugin-prefixed label such as pluginname:command through which the others could
            // still be reached.
            commands.putIfAbsent(name.toLowerCase(), cmd);
            added.add(cmd);
        });
        for (PluginCommand cmd : added) for (String a : cmd.getAliases()) commands.putIfAbsent(a.toLowerCase(), cmd);
    }

    private static String str(Object o) { return o == null ? null : o.toString(); }

    /** Stand-in: disables every plugin (onDisable, then its tasks are cancelled) and empties the server. */
    public void shutdown() {
        Plugin[] ps = pluginManager.getPlugins();
        for (int i = ps.length - 1; i >= 0; i--) {
            if (!(ps[i] instanceof JavaPlugin jp) || !jp.isEnabled()) continue;
            jp.getLogger().info("Disabling " + jp.getDescription().getFullName());
            try { jp.setEnabled(false); }
            catch (Throwable t) { logger.log(Level.SEVERE, "Error occurred while disabling " + jp.getDescription().getFullName(), t); }
            scheduler.cancelTasks(jp);
            pluginManager.unregisterAll(jp);
        }
        online.clear();
        for (URLClassLoader l : loaders) try { l.close(); } catch (IOException ignored) {}
        loaders.clear();
    }

    // Stand-in actions below; each ends by running the tasks that fell due.

    /** Stand-in: moves the clock on (20 ticks a second), running tasks as they fall due. */
    public void advance(long ticks) { scheduler.advance(ticks); }

    /** Stand-in: a player joins (with empty inventories). */
    public Player join(String name, boolean op) {
        if (getPlayerExact(name) != null) throw new IllegalStateException(name + " is already online");
        Player p = new Player(this, name, op);
        online.add(p);
        logger.info(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(p));
        scheduler.runDue();
        return p;
    }

    /** Stand-in: a player leaves, closing any open screen first. */
    public void quit(Player p) {
        if (!online.contains(p)) throw new IllegalStateException(p.getName() + " is not online");
        p.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(p));
        online.remove(p);
        logger.info(p.getName() + " left the game");
        scheduler.runDue();
    }

    /** Stand-in: a player types a chat line; unless cancelled everyone gets "<name> message". */
    public void chat(Player p, String message) {
        AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, message);
        pluginManager.callEvent(e);
        // Every online player gets the fixed "<name> message" line here, while Bukkit applies the
        // event's format and sends only to the event's recipient set.
        if (!e.isCancelled()) for (Player to : List.copyOf(online)) to.sendMessage("<" + p.getName() + "> " + e.getMessage());
        scheduler.runDue();
    }

    /** Stand-in: runs a command line (leading "/" optional); false when no such command exists. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        if (sender instanceof Player) logger.info(sender.getName() + " issued server command: /" + line);
        String[] parts = line.split(" ");
        String label = parts[0].toLowerCase();
        PluginCommand cmd = commands.get(label);
        if (cmd == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            scheduler.runDue();
            return false;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        try {
            CommandExecutor ex = cmd.getExecutor();
            // This stub calls the executor without Bukkit's checks that the owning plugin is
            // enabled and that the sender holds the command's permission.
            if ((ex == null || !ex.onCommand(sender, cmd, label, args)) && !cmd.getUsage().isEmpty())
                for (String u : cmd.getUsage().replace("<command>", label).split("\n")) sender.sendMessage(u);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin "
                    + cmd.getPlugin().getDescription().getFullName(), t);
            sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
        }
        scheduler.runDue();
        return true;
    }

    /** Stand-in: completions for a partly typed command line, as the client's tab key asks for them. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        List<String> out = new ArrayList<>();
        int space = line.indexOf(' ');
        if (space < 0) {
            for (String name : commands.keySet()) if (name.startsWith(line.toLowerCase())) out.add(name);
            Collections.sort(out);
            return out;
        }
        String label = line.substring(0, space).toLowerCase();
        PluginCommand cmd = commands.get(label);
        if (cmd == null) return out;
        String[] args = line.substring(space + 1).split(" ", -1);
        List<String> result = null;
        try {
            if (cmd.getTabCompleter() != null) result = cmd.getTabCompleter().onTabComplete(sender, cmd, label, args);
            if (result == null && cmd.getExecutor() instanceof TabCompleter tc) result = tc.onTabComplete(sender, cmd, label, args);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception during tab completion for command '/" + line + "' in plugin "
                    + cmd.getPlugin().getDescription().getFullName(), t);
            return out;
        }
        // With no completer result this stub gives an empty list, where Bukkit falls back to the
        // names of online players.
        return result == null ? out : new ArrayList<>(result);
    }

    /** Stand-in: a click on a raw slot of the player's open screen, carried out unless cancelled. */
    public void click(Player p, int rawSlot, ClickType type) {
        InventoryView view = requireView(p);
        InventoryClickEvent e = new InventoryClickEvent(view, rawSlot, type);
        pluginManager.callEvent(e);
        Inventory inv = view.getInventory(rawSlot);
        if (!e.isCancelled() && p.getOpenInventory() == view && inv != null) {
            int slot = view.convertSlot(rawSlot);
            ItemStack item = inv.getItem(slot);
            if (type.isShiftClick()) {
                if (item != null) {
                    Inventory to = inv == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
                    int free = -1;
                    if (to == view.getBottomInventory()) {
                        for (int i = 0; i < 36 && free < 0; i++) if (to.getItem((i + 9) % 36) == null) free = (i + 9) % 36;
                    } else {
                        free = to.firstEmpty();
                    }
                    // A shift-click here puts the whole stack into one empty slot and never merges
                    // it into matching stacks, as the game does.
                    if (free >= 0) { to.setItem(free, item); inv.setItem(slot, null); }
                }
            } else {
                // Every non-shift click type swaps cursor and slot here, so a right click neither
                // picks up half a stack nor places a single item as it does in the game.
                inv.setItem(slot, p.getItemOnCursor());
                p.setItemOnCursor(item);
            }
        }
        scheduler.runDue();
    }

    /** Stand-in: the cursor stack dragged over raw slots; unless cancelled it is shared evenly over the empty ones. */
    public void drag(Player p, int... rawSlots) {
        InventoryView view = requireView(p);
        ItemStack cursor = p.getItemOnCursor();
        if (cursor == null) throw new IllegalStateException(p.getName() + " has nothing on the cursor");
        Set<Integer> slots = new LinkedHashSet<>();
        for (int s : rawSlots) slots.add(s);
        InventoryDragEvent e = new InventoryDragEvent(view, slots);
        pluginManager.callEvent(e);
        if (!e.isCancelled() && p.getOpenInventory() == view) {
            List<Integer> empty = new ArrayList<>();
            // Only empty slots get a share here and there is no drag type, unlike the game, where
            // a right drag places one item per slot and matching stacks are filled too.
            for (int s : slots) if (view.getInventory(s) != null && view.getItem(s) == null) empty.add(s);
            int each = empty.isEmpty() ? 0 : cursor.getAmount() / empty.size();
            if (each > 0) {
                for (int s : empty) {
                    ItemStack part = cursor.clone();
                    part.setAmount(each);
                    view.getInventory(s).setItem(view.convertSlot(s), part);
                }
                int left = cursor.getAmount() - each * empty.size();
                if (left > 0) cursor.setAmount(left); else p.setItemOnCursor(null);
            }
        }
        scheduler.runDue();
    }

    private static InventoryView requireView(Player p) {
        if (p.getOpenInventory() == null) throw new IllegalStateException(p.getName() + " has no screen open");
        return p.getOpenInventory();
    }
}
