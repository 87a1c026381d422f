// Stand-in for the Minecraft server API (stubs/): a loaded plugin as the server sees it.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();
    File getDataFolder();
    FileConfiguration getConfig();
    Logger getLogger();
    Server getServer();
    PluginDescriptionFile getDescription();
    boolean isEnabled();
}
