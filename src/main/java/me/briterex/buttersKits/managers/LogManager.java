package me.briterex.buttersKits.managers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import me.briterex.buttersKits.ButtersKits;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages the action log stored in logs.yml in the plugin data folder.
 *
 * Each log entry captures a staff action.
 * At most MAX_ENTRIES entries are kept; oldest are pruned automatically.
 */
public class LogManager {

    /** Maximum number of log entries to persist (oldest pruned first). */
    public static final int MAX_ENTRIES = 200;

    /** Types of actions that get logged. */
    public enum Action {
        KITROOM_PAGE_SAVED,
        PRESET_CREATED,
        PRESET_EDITED,
        PRESET_DELETED,
        PLUGIN_SETTING_CHANGED,
        ALL_RESET
    }

    /** A single log entry. */
    public record LogEntry(
        String id,            // Short random ID (8 characters)
        long timestamp,       // System.currentTimeMillis()
        String playerName,    // Who did the action
        Action action,        // What they did
        String detail,        // Human-readable description
        Map<String, Object> undoData  // Extra data for undoing the action
    ) {}

    private final ButtersKits plugin;
    private File dataFile;

    // In-memory list, newest first
    private final LinkedList<LogEntry> entries = new LinkedList<>();

    public LogManager(ButtersKits plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        dataFile = new File(plugin.getDataFolder(), "logs.yml");
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            try { dataFile.createNewFile(); } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Cannot create logs.yml", e);
            }
        }
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(dataFile);
        entries.clear();

        // A missing or non-list "entries" key leaves the log empty.
        if (!cfg.isList("entries")) return;
        for (Object obj : cfg.getList("entries")) {
            // Non-map elements are skipped. A malformed entry, such as one with a missing
            // timestamp or an unknown action name, throws and is skipped by the catch.
            if (!(obj instanceof Map<?, ?> raw)) continue;
            try {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) raw;
                String id = (String) m.get("id");
                long ts = ((Number) m.get("timestamp")).longValue();
                String player = (String) m.get("player");
                Action action = Action.valueOf((String) m.get("action"));
                String detail = (String) m.get("detail");
                // undoData is not persisted
                entries.addLast(new LogEntry(id, ts, player, action, detail, Collections.emptyMap()));
            } catch (Exception ignored) {}
        }
    }

    public void save() {
        // A fresh config is used, so the file contains only the current entries.
        FileConfiguration cfg = new YamlConfiguration();
        List<Map<String, Object>> list = new ArrayList<>();
        for (LogEntry e : entries) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", e.id());
            m.put("timestamp", e.timestamp());
            m.put("player", e.playerName());
            m.put("action", e.action().name());
            m.put("detail", e.detail());
            list.add(m);
        }
        cfg.set("entries", list);
        try { cfg.save(dataFile); }
        catch (IOException ex) { plugin.getLogger().log(Level.WARNING, "Cannot save logs.yml", ex); }
    }

    /**
     * Record a new log entry.
     *
     * @param playerName  Who performed the action
     * @param action      What action type
     * @param detail      Human-readable description shown in the log GUI
     */
    public void record(String playerName, Action action, String detail) {
        LogEntry entry = new LogEntry(
            UUID.randomUUID().toString().substring(0, 8),
            System.currentTimeMillis(),
            playerName,
            action,
            detail,
            Collections.emptyMap()
        );
        entries.addFirst(entry);
        // Prune
        while (entries.size() > MAX_ENTRIES) entries.removeLast();
        // Each record rewrites the whole file.
        save();
    }

    /**
     * A read-only view that reflects later changes to the log.
     */
    public List<LogEntry> getEntries() { return Collections.unmodifiableList(entries); }

    /** Get entries page (1-indexed). */
    public List<LogEntry> getPage(int page, int perPage) {
        // page must be 1 or more. For example, page 2 with 10 per page returns entries 10–19, or
        // fewer at the end of the log.
        int start = (page - 1) * perPage;
        int end = Math.min(start + perPage, entries.size());
        if (start >= entries.size()) return Collections.emptyList();
        return new ArrayList<>(entries.subList(start, end));
    }

    public int getTotalPages(int perPage) {
        // Never less than 1, so an empty log still shows one page. For example, 45 entries at 20
        // per page gives 3 pages.
        return Math.max(1, (int) Math.ceil((double) entries.size() / perPage));
    }

    /** Remove a single entry by ID. Returns true if found. */
    public boolean removeById(String id) {
        // Removes every entry with this id and rewrites the file.
        boolean removed = entries.removeIf(e -> e.id().equals(id));
        if (removed) save();
        return removed;
    }

    /** Clear all entries. */
    public void clearAll() {
        entries.clear();
        save();
    }

    public String formatTimestamp(long ts) {
        // Formats in the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ts));
    }
}
