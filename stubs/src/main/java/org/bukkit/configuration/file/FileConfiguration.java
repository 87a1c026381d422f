// Stand-in for the Minecraft server API (stubs/): a configuration kept in a file.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

/**
 * In Bukkit, ConfigurationSection is an interface, and this class extends MemoryConfiguration
 * instead.
 */
public abstract class FileConfiguration extends ConfigurationSection {
    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        try (FileInputStream in = new FileInputStream(file)) {
            loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
