/*
 * Keeps named preset kits in memory and mirrors them to presets.yml in the plugin data folder. The
 * constructor calls load, which creates the file if it is absent and rebuilds the map from the
 * "presets" section. savePreset and deletePreset each change the map and then rewrite the whole
 * file through save. The lookups read the map only and never touch the file.
 */
package me.briterex.buttersKits.managers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.models.PresetKit;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class PresetKitManager {

    private final ButtersKits plugin;
    private File        dataFile;
    private FileConfiguration dataConfig;
    /**
     * Keys are lower-cased names, so "Tank" and "tank" share one entry, while the PresetKit keeps
     * its own casing, which save uses as the YAML key; LinkedHashMap keeps file order.
     */
    private final Map<String, PresetKit> presets = new LinkedHashMap<>();

    public PresetKitManager(ButtersKits plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        dataFile = new File(plugin.getDataFolder(), "presets.yml");
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            try { dataFile.createNewFile(); }
            catch (IOException e) { plugin.getLogger().log(Level.SEVERE, "Cannot create presets.yml", e); }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        presets.clear();

        if (!dataConfig.isConfigurationSection("presets")) return;
        for (String name : dataConfig.getConfigurationSection("presets").getKeys(false)) {
            PresetKit p = new PresetKit(name);
            String b = "presets." + name;
            String mat = dataConfig.getString(b + ".display-item");
            // An unknown material name is skipped, so the preset keeps the display item PresetKit
            // starts with.
            if (mat != null) try { p.setDisplayItem(Material.valueOf(mat)); } catch (IllegalArgumentException ignored) {}
            String color = dataConfig.getString(b + ".name-color");
            if (color != null) p.setNameColor(color);
            if (dataConfig.isConfigurationSection(b + ".items")) {
                for (String key : dataConfig.getConfigurationSection(b + ".items").getKeys(false)) {
                    try {
                        // Item keys must be slot numbers; a non-numeric key or a null stack is
                        // dropped without a message.
                        int s = Integer.parseInt(key);
                        ItemStack item = dataConfig.getItemStack(b + ".items." + key);
                        if (item != null) p.setItem(s, item);
                    } catch (NumberFormatException ignored) {}
                }
            }
            presets.put(name.toLowerCase(), p);
        }
        plugin.getLogger().info("Loaded " + presets.size() + " preset kit(s).");
    }

    public void save() {
        // Clearing the whole section first means deleted presets and emptied slots do not survive
        // in the file.
        dataConfig.set("presets", null);
        for (PresetKit p : presets.values()) {
            String b = "presets." + p.getName();
            if (p.getDisplayItem() != null) dataConfig.set(b + ".display-item", p.getDisplayItem().name());
            dataConfig.set(b + ".name-color", p.getNameColor());
            for (Map.Entry<Integer, ItemStack> e : p.getItems().entrySet())
                dataConfig.set(b + ".items." + e.getKey(), e.getValue());
        }
        try { dataConfig.save(dataFile); }
        catch (IOException e) { plugin.getLogger().log(Level.SEVERE, "Cannot save presets.yml", e); }
    }

    public void savePreset(PresetKit p) { presets.put(p.getName().toLowerCase(), p); save(); }
    public void deletePreset(String name) { presets.remove(name.toLowerCase()); save(); }
    public PresetKit getPreset(String name) { return presets.get(name.toLowerCase()); }
    /**
     * This is a live view of the map, not a copy, and removing through it is never written to
     * disk.
     */
    public Collection<PresetKit> getAllPresets() { return presets.values(); }
    public List<String> getPresetNames() { return new ArrayList<>(presets.keySet()); }
    public boolean exists(String name) { return presets.containsKey(name.toLowerCase()); }
}
