/*
 * Holds the kit room as numbered pages, starting at 1, each a map from slot number to item,
 * persisted in kitroom.yml. The page count starts from the max-kitroom-pages config value (3 if
 * absent) and is replaced by a max-pages value stored in the file. load then reads pages 1 through
 * that count, giving each one an entry even when it is empty. savePage replaces a single page,
 * raises the page count when needed and rewrites the file, while getPage and getAllItems return
 * maps built fresh from the in-memory pages.
 */
package me.briterex.buttersKits.managers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import me.briterex.buttersKits.ButtersKits;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class KitRoomManager {

    public static final int PAGE_SIZE = 45;

    private final ButtersKits plugin;
    private File dataFile;
    private FileConfiguration dataConfig;
    /**
     * Page number mapped to that page's slot-to-item map.
     */
    private final Map<Integer, Map<Integer, ItemStack>> pages = new HashMap<>();
    private int maxPages;

    public KitRoomManager(ButtersKits plugin) {
        this.plugin = plugin;
        // Set before load so it serves as the default when the file has no max-pages key.
        this.maxPages = plugin.getConfig().getInt("max-kitroom-pages", 3);
        load();
    }

    public void load() {
        dataFile = new File(plugin.getDataFolder(), "kitroom.yml");
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Cannot create kitroom.yml", e);
            }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        pages.clear();

        if (dataConfig.contains("max-pages")) {
            maxPages = dataConfig.getInt("max-pages", maxPages);
        }

        // Only pages 1 through maxPages are read; higher page sections in the file stay unloaded.
        for (int page = 1; page <= maxPages; page++) {
            Map<Integer, ItemStack> pageItems = new HashMap<>();
            String path = "pages." + page;
            if (dataConfig.isConfigurationSection(path)) {
                for (String key : dataConfig.getConfigurationSection(path).getKeys(false)) {
                    try {
                        int s = Integer.parseInt(key);
                        ItemStack item = dataConfig.getItemStack(path + "." + key);
                        if (item != null) pageItems.put(s, item);
                    } catch (NumberFormatException ignored) {}
                }
            }
            // Pages with no section still get an empty map, so every valid page has an entry.
            pages.put(page, pageItems);
        }

        plugin.getLogger().info("Kit Room loaded — " + maxPages + " page(s).");
    }

    public void save() {
        dataConfig.set("max-pages", maxPages);
        // The pages section is cleared before being rewritten, so slots emptied in memory vanish
        // from the file.
        dataConfig.set("pages", null);
        for (Map.Entry<Integer, Map<Integer, ItemStack>> pe : pages.entrySet()) {
            for (Map.Entry<Integer, ItemStack> se : pe.getValue().entrySet()) {
                dataConfig.set("pages." + pe.getKey() + "." + se.getKey(), se.getValue());
            }
        }
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Cannot save kitroom.yml", e);
        }
    }

    public void savePage(int page, Map<Integer, ItemStack> items) {
        // Stores a copy, so later changes to the caller's map do not reach the kit room.
        pages.put(page, new HashMap<>(items));
        // Saving page 5 while maxPages is 3 raises maxPages to 5.
        if (page > maxPages) maxPages = page;
        save();
    }

    public Map<Integer, ItemStack> getPage(int page) {
        // Returns a copy; an unknown page gives an empty map.
        return new HashMap<>(pages.getOrDefault(page, new HashMap<>()));
    }

    public int getMaxPages() { return maxPages; }
    /**
     * Changes memory only; the value reaches the file on the next save.
     */
    public void setMaxPages(int v) { this.maxPages = v; }

    public boolean isValidPage(int page) { return page >= 1 && page <= maxPages; }

    // Maps material name -> ItemStack across all pages
    public Map<String, ItemStack> getAllItems() {
        Map<String, ItemStack> all = new HashMap<>();
        for (Map<Integer, ItemStack> page : pages.values()) {
            for (ItemStack item : page.values()) {
                // Keyed by material name, so several items of one material keep just one, and
                // which one depends on HashMap iteration order.
                if (item != null) all.put(item.getType().name(), item);
            }
        }
        return all;
    }
}
