/*
 * Records which preset name sits in each slot of numbered browser pages, stored in
 * preset-pages.yml. The page count starts from the plugin config "max-kitroom-pages" (default 3)
 * and is replaced by the file's "max-pages" when present. load reads pages 1 to that count into
 * slot-to-name maps, and save writes the count and every held page back. savePage replaces one
 * page and can raise the count.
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

public class PresetPageManager {
    public static final int PAGE_SIZE = 45;
    private final ButtersKits plugin;
    private File dataFile;
    private FileConfiguration dataConfig;
    private final Map<Integer, Map<Integer, String>> pages = new HashMap<>();
    private int maxPages;

    public PresetPageManager(ButtersKits plugin) {
        this.plugin    = plugin;
        this.maxPages  = plugin.getConfig().getInt("max-kitroom-pages", 3);
        load();
    }

    public void load() {
        dataFile = new File(plugin.getDataFolder(), "preset-pages.yml");
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            try { dataFile.createNewFile(); }
            catch (IOException e) { plugin.getLogger().log(Level.SEVERE, "Cannot create preset-pages.yml", e); }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        pages.clear();
        // The file's value wins over the plugin config once it has been saved.
        if (dataConfig.contains("max-pages")) maxPages = dataConfig.getInt("max-pages", maxPages);

        // Pages above maxPages are never read, and save then drops them because it clears "pages";
        // with maxPages 3, a stored pages.5 is lost on the next save. Pages 1 to maxPages always
        // get a map, even when empty.
        for (int page = 1; page <= maxPages; page++) {
            Map<Integer, String> pm = new HashMap<>();
            String b = "pages." + page;
            if (dataConfig.isConfigurationSection(b)) {
                for (String key : dataConfig.getConfigurationSection(b).getKeys(false)) {
                    try {
                        int slot = Integer.parseInt(key);
                        String name = dataConfig.getString(b + "." + key);
                        // Blank or missing names and non-numeric slot keys are left out.
                        if (name != null && !name.isEmpty()) pm.put(slot, name);
                    } catch (NumberFormatException ignored) {}
                }
            }
            pages.put(page, pm);
        }
        plugin.getLogger().info("Preset Browser pages loaded — " + maxPages + " page(s).");
    }

    public void save() {
        dataConfig.set("max-pages", maxPages);
        dataConfig.set("pages", null);
        for (Map.Entry<Integer, Map<Integer, String>> pe : pages.entrySet())
            for (Map.Entry<Integer, String> se : pe.getValue().entrySet())
                dataConfig.set("pages." + pe.getKey() + "." + se.getKey(), se.getValue());
        try { dataConfig.save(dataFile); }
        catch (IOException e) { plugin.getLogger().log(Level.SEVERE, "Cannot save preset-pages.yml", e); }
    }

    public void savePage(int page, Map<Integer, String> slotToPreset) {
        pages.put(page, new HashMap<>(slotToPreset));
        // Saving page 5 while maxPages is 3 raises it to 5, so the next load reads that page.
        if (page > maxPages) maxPages = page;
        save();
    }

    public Map<Integer, String> getPage(int page) {
        // Callers get a copy, so edits only persist through savePage.
        return new HashMap<>(pages.getOrDefault(page, new HashMap<>()));
    }

    public int getMaxPages()         { return maxPages; }
    /**
     * Only the field changes; the file gets it on the next save.
     */
    public void setMaxPages(int v)   { this.maxPages = v; }
    public boolean isValidPage(int p){ return p >= 1 && p <= maxPages; }
}
