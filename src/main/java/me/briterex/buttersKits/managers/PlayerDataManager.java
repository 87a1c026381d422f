/*
 * Caches each player's PlayerData by UUID and persists it to one YAML file per player in the
 * players folder of the data folder. load is cache-first: it reads the file only when the player
 * has no cached entry, filling nine kits with names, slot items and per-kit ender chest contents
 * plus named personal preset layouts, then caches the result. save rebuilds the file from the
 * cached object alone and does nothing for an uncached player. saveAndUnload saves before
 * evicting, and get returns the cached data, loading it on first use.
 */
package me.briterex.buttersKits.managers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.models.PlayerData;
import me.briterex.buttersKits.models.PlayerKit;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDataManager {

    private final ButtersKits plugin;
    private final File playersDir;
    /**
     * Entries leave the cache only through saveAndUnload.
     */
    private final Map<UUID, PlayerData> cache = new HashMap<>();

    public PlayerDataManager(ButtersKits plugin) {
        this.plugin = plugin;
        this.playersDir = new File(plugin.getDataFolder(), "players");
        if (!playersDir.exists()) playersDir.mkdirs();
    }

    /** Load player data from disk into cache. */
    public PlayerData load(Player player) {
        // A cached player gets the same object back, so the file is not reread while the entry
        // stays cached.
        if (cache.containsKey(player.getUniqueId())) return cache.get(player.getUniqueId());

        File f = new File(playersDir, player.getUniqueId() + ".yml");
        // A missing file loads as an empty configuration, so every value below takes its default.
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);

        PlayerData data = new PlayerData(player.getName());
        // Defaults to kit 1 when no last-loaded kit is stored.
        data.setLastLoadedKitSlot(cfg.getInt("last-loaded-kit", 1));

        // Load 9 kits (1-indexed)
        for (int kitSlot = 1; kitSlot <= 9; kitSlot++) {
            String base = "kits." + kitSlot;
            PlayerKit kit = data.getKit(kitSlot);
            String name = cfg.getString(base + ".name");
            // When no name is stored, the kit keeps the name it already has.
            if (name != null) kit.setName(name);

            // Load items
            if (cfg.isConfigurationSection(base + ".items")) {
                for (String key : cfg.getConfigurationSection(base + ".items").getKeys(false)) {
                    try {
                        // Slot keys must be integers; other keys and entries that do not read as
                        // items are skipped.
                        int s = Integer.parseInt(key);
                        ItemStack item = cfg.getItemStack(base + ".items." + key);
                        if (item != null) kit.setItem(s, item);
                    } catch (NumberFormatException ignored) {}
                }
            }

            // Load enderchest
            String ecBase = base + ".enderchest";
            if (cfg.isConfigurationSection(ecBase)) {
                for (String key : cfg.getConfigurationSection(ecBase).getKeys(false)) {
                    try {
                        int s = Integer.parseInt(key);
                        ItemStack item = cfg.getItemStack(ecBase + "." + key);
                        // Ender chest items are stored per kit slot on the PlayerData rather than
                        // on the kit.
                        if (item != null) data.setKitEnderChestItem(kitSlot, s, item);
                    } catch (NumberFormatException ignored) {}
                }
            }
        }

        // Personal preset layouts
        if (cfg.isConfigurationSection("preset-layouts")) {
            for (String presetName : cfg.getConfigurationSection("preset-layouts").getKeys(false)) {
                String base = "preset-layouts." + presetName;
                // A preset key whose value is not a section is skipped.
                if (!cfg.isConfigurationSection(base)) continue;
                Map<Integer, ItemStack> layout = new HashMap<>();
                for (String key : cfg.getConfigurationSection(base).getKeys(false)) {
                    try {
                        int s = Integer.parseInt(key);
                        ItemStack item = cfg.getItemStack(base + "." + key);
                        if (item != null) layout.put(s, item);
                    } catch (NumberFormatException ignored) {}
                }
                // A layout with no readable items is not stored at all.
                if (!layout.isEmpty()) data.setPersonalPresetLayout(presetName, layout);
            }
        }

        cache.put(player.getUniqueId(), data);
        return data;
    }

    /** Save player data to disk. */
    public void save(Player player) {
        PlayerData data = cache.get(player.getUniqueId());
        // Without a cached entry nothing is written, and any existing file is left untouched.
        if (data == null) return;

        File f = new File(playersDir, player.getUniqueId() + ".yml");
        // A fresh configuration means the file ends up holding exactly what is in memory; anything
        // else in the old file is dropped.
        FileConfiguration cfg = new YamlConfiguration();

        cfg.set("last-loaded-kit", data.getLastLoadedKitSlot());

        for (Map.Entry<Integer, PlayerKit> entry : data.getKits().entrySet()) {
            int kitSlot = entry.getKey();
            PlayerKit kit = entry.getValue();
            String base = "kits." + kitSlot;
            cfg.set(base + ".name", kit.getName());
            for (Map.Entry<Integer, ItemStack> ie : kit.getItems().entrySet()) {
                cfg.set(base + ".items." + ie.getKey(), ie.getValue());
            }
            // Each kit's ender chest items go under that kit's own enderchest subsection.
            Map<Integer, ItemStack> ec = data.getKitEnderChest(kitSlot);
            for (Map.Entry<Integer, ItemStack> ee : ec.entrySet()) {
                cfg.set(base + ".enderchest." + ee.getKey(), ee.getValue());
            }
        }

        for (Map.Entry<String, Map<Integer, ItemStack>> pe : data.getAllPersonalPresetLayouts().entrySet()) {
            String base = "preset-layouts." + pe.getKey();
            for (Map.Entry<Integer, ItemStack> se : pe.getValue().entrySet()) {
                cfg.set(base + "." + se.getKey(), se.getValue());
            }
        }

        // A failed write is logged as a warning and the cached data stays unchanged.
        try { cfg.save(f); } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, "Cannot save player data for " + player.getName(), e);
        }
    }

    /** Save and remove from cache. */
    public void saveAndUnload(Player player) {
        // Saving has to happen first because save reads the data from the cache.
        save(player);
        cache.remove(player.getUniqueId());
    }

    public PlayerData get(Player player) {
        // load(player) runs before the lookup, and because load returns the cached entry when one
        // exists, both paths yield the same object; the first call for a player reads and caches
        // the file.
        return cache.getOrDefault(player.getUniqueId(), load(player));
    }

    public boolean isLoaded(Player player) { return cache.containsKey(player.getUniqueId()); }
}
