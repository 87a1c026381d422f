/*
 * Keeps the server's claim kits in memory keyed by id, loaded from and written back to
 * claim-kits.yml in the plugin data folder. The constructor calls load, which creates the file
 * when absent and rebuilds the map from its kits section. addKit and deleteKit change the map and
 * then call save, which rewrites the whole kits section from memory. Because the map is a
 * LinkedHashMap, getAllKits, getKitList and save walk kits in the order they were loaded or added,
 * and generateId derives an id not yet in the map.
 */
package me.briterex.buttersKits.managers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.models.ClaimKit;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class ClaimKitManager {

    private final ButtersKits plugin;
    private File dataFile;
    /**
     * Kept from load to save so that keys outside the kits section survive a save.
     */
    private FileConfiguration cfg;
    /**
     * Keyed by kit id; insertion order is preserved across listing and saving.
     */
    private final LinkedHashMap<String, ClaimKit> kits = new LinkedHashMap<>();

    public ClaimKitManager(ButtersKits plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        dataFile = new File(plugin.getDataFolder(), "claim-kits.yml");
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            try { dataFile.createNewFile(); } catch (IOException ex) {
                plugin.getLogger().log(Level.SEVERE, "Cannot create claim-kits.yml", ex);
            }
        }
        cfg = YamlConfiguration.loadConfiguration(dataFile);
        // Cleared before refilling, so a reload drops kits that are no longer in the file.
        kits.clear();

        // With no kits section the map stays empty and the loaded-count message is not logged.
        if (!cfg.isConfigurationSection("kits")) return;

        for (String id : cfg.getConfigurationSection("kits").getKeys(false)) {
            String base = "kits." + id;
            // A kit without a name falls back to its id.
            String name = cfg.getString(base + ".name", id);
            ClaimKit kit = new ClaimKit(id, name);

            String matStr = cfg.getString(base + ".display-item", "CHEST");
            // An unknown material name is ignored, leaving whatever display item the new ClaimKit
            // starts with.
            try { kit.setDisplayItem(Material.valueOf(matStr)); } catch (Exception ignored) {}
            kit.setDisplayColor(cfg.getString(base + ".display-color", "&e"));
            // All three limits read 0 when their keys are absent.
            kit.setMaxClaimsPerPlayer(cfg.getInt(base + ".limits.max-claims-per-player", 0));
            kit.setMaxClaimsPerWindow(cfg.getInt(base + ".limits.max-claims-per-window", 0));
            kit.setWindowMinutes(cfg.getInt(base + ".limits.window-minutes", 0));

            // Items
            if (cfg.isConfigurationSection(base + ".items")) {
                // Item keys are slot numbers; non-numeric keys and entries that do not read as
                // items are skipped.
                for (String k : cfg.getConfigurationSection(base + ".items").getKeys(false)) {
                    try {
                        int s = Integer.parseInt(k);
                        ItemStack item = cfg.getItemStack(base + ".items." + k);
                        if (item != null) kit.setItem(s, item);
                    } catch (NumberFormatException ignored) {}
                }
            }

            // Total claims
            if (cfg.isConfigurationSection(base + ".claims.total")) {
                // Keys are player UUID strings mapped to a claim count; a key that is not a valid
                // UUID is dropped.
                for (String uuidStr : cfg.getConfigurationSection(base + ".claims.total").getKeys(false)) {
                    try {
                        UUID uuid = UUID.fromString(uuidStr);
                        int count = cfg.getInt(base + ".claims.total." + uuidStr, 0);
                        kit.getTotalClaims().put(uuid, count);
                    } catch (Exception ignored) {}
                }
            }

            kits.put(id, kit);
        }
        plugin.getLogger().info("Claim Kits loaded: " + kits.size());
    }

    public void save() {
        // Clearing the section first means deleted kits, removed items and removed claim counts do
        // not linger in the file.
        cfg.set("kits", null);
        for (ClaimKit kit : kits.values()) {
            String base = "kits." + kit.getId();
            cfg.set(base + ".name", kit.getName());
            // Stored as the enum name so load can read it back with Material.valueOf.
            cfg.set(base + ".display-item", kit.getDisplayItem().name());
            cfg.set(base + ".display-color", kit.getDisplayColor());
            cfg.set(base + ".limits.max-claims-per-player", kit.getMaxClaimsPerPlayer());
            cfg.set(base + ".limits.max-claims-per-window", kit.getMaxClaimsPerWindow());
            cfg.set(base + ".limits.window-minutes", kit.getWindowMinutes());
            for (Map.Entry<Integer, ItemStack> e : kit.getItems().entrySet()) {
                cfg.set(base + ".items." + e.getKey(), e.getValue());
            }
            for (Map.Entry<UUID, Integer> e : kit.getTotalClaims().entrySet()) {
                cfg.set(base + ".claims.total." + e.getKey(), e.getValue());
            }
        }
        // A failed write is logged and the in-memory kits stay as they are.
        try { cfg.save(dataFile); }
        catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "Cannot save claim-kits.yml", ex);
        }
    }

    /**
     * Each add or delete rewrites the whole file at once; adding with an existing id replaces that
     * kit.
     */
    public void addKit(ClaimKit kit)   { kits.put(kit.getId(), kit); save(); }
    public void deleteKit(String id)   { kits.remove(id); save(); }
    public ClaimKit getKit(String id)  { return kits.get(id); }
    /**
     * Returns the map's live values view, not a copy.
     */
    public Collection<ClaimKit> getAllKits() { return kits.values(); }
    /**
     * Returns a snapshot list that later map changes do not affect.
     */
    public List<ClaimKit> getKitList() { return new ArrayList<>(kits.values()); }
    public boolean exists(String id)   { return kits.containsKey(id); }

    public String generateId(String name) {
        // Lower-cases the name and turns every character outside a to z and 0 to 9 into an
        // underscore; "My Kit!" becomes "my_kit_".
        String base = name.toLowerCase().replaceAll("[^a-z0-9]", "_");
        String id = base; int i = 2;
        while (kits.containsKey(id)) id = base + "_" + (i++);
        return id;
    }
}
