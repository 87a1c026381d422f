// Stand-in for the Minecraft server API (stubs/): a command declared in a plugin's plugin.yml.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin plugin;
    /**
     * Starts null here, whereas Bukkit defaults a command's executor to its owning plugin.
     */
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String description, String usage, List<String> aliases, Plugin plugin) {
        super(name, description, usage, aliases);
        this.plugin = plugin;
    }

    public Plugin getPlugin() { return plugin; }
    public CommandExecutor getExecutor() { return executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public TabCompleter getTabCompleter() { return completer; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
}
