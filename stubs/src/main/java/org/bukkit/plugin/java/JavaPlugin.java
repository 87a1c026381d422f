// Stand-in for the Minecraft server API (stubs/): base class of a plugin's main class.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader loader;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    /** Stand-in: the server hands the plugin its fields right after creating it. */
    public final void initStandIn(Server server, PluginDescriptionFile description, File dataFolder,
                                  ClassLoader loader, Logger logger) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.loader = loader;
        this.logger = logger;
    }

    public void onLoad() {}
    public void onEnable() {}
    public void onDisable() {}

    /** Turns the plugin on or off, calling onEnable/onDisable; a failing onEnable leaves it off. */
    public final void setEnabled(boolean value) {
        if (enabled == value) return;
        enabled = value;
        if (value) {
            try { onEnable(); } catch (RuntimeException | Error e) { enabled = false; throw e; }
        } else {
            onDisable();
        }
    }

    @Override public final boolean isEnabled() { return enabled; }
    @Override public final String getName() { return description.getName(); }
    @Override public final File getDataFolder() { return dataFolder; }
    @Override public final Logger getLogger() { return logger; }
    @Override public final Server getServer() { return server; }
    @Override public final PluginDescriptionFile getDescription() { return description; }

    public PluginCommand getCommand(String name) {
        // The name is used as given, with no lower-casing and no retry as "pluginname:name" as
        // Bukkit does, so a command another plugin holds under the plain name gives null here.
        PluginCommand cmd = server.getPluginCommand(name);
        return cmd != null && cmd.getPlugin() == this ? cmd : null;
    }

    @Override public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }

    public void saveConfig() {
        File file = new File(dataFolder, "config.yml");
        try { getConfig().save(file); }
        catch (IOException e) { logger.log(Level.SEVERE, "Could not save config to " + file, e); }
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getResource("config.yml")) {
            if (in == null) throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml to " + file, e);
        }
    }

    /** A file packed with the plugin (its jar or classes directory), or null. */
    public InputStream getResource(String filename) {
        try {
            URL url = loader instanceof URLClassLoader u ? u.findResource(filename) : loader.getResource(filename);
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }
}
