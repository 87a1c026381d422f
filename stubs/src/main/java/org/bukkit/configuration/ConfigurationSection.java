// Stand-in for the Minecraft server API (stubs/): a tree of values addressed by dotted paths.
package org.bukkit.configuration;

import java.util.*;

import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    public Object get(String path) { return get(path, null); }

    public Object get(String path, Object def) {
        ConfigurationSection sec = parent(path, false);
        Object v = sec == null ? null : sec.map.get(last(path));
        return v == null ? def : v;
    }

    /** Dotted paths create sections; a null value removes; a Map value becomes a section. */
    public void set(String path, Object value) {
        // Bukkit's set stores a Map value as it is, and only createSection turns maps into
        // sections there.
        if (value instanceof Map<?, ?> m) { createSection(path, m); return; }
        ConfigurationSection sec = parent(path, value != null);
        if (sec == null) return;
        if (value == null) sec.map.remove(last(path));
        else sec.map.put(last(path), value);
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection sec = new ConfigurationSection();
        parent(path, true).map.put(last(path), sec);
        return sec;
    }

    private static String last(String path) { return path.substring(path.lastIndexOf('.') + 1); }

    private ConfigurationSection parent(String path, boolean create) {
        ConfigurationSection sec = this;
        String[] parts = path.split("\\.", -1);
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = sec.map.get(parts[i]);
            if (!(next instanceof ConfigurationSection)) {
                if (!create) return null;
                next = new ConfigurationSection();
                sec.map.put(parts[i], next);
            }
            sec = (ConfigurationSection) next;
        }
        return sec;
    }

    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection sec = createSection(path);
        values.forEach((k, v) -> sec.set(k.toString(), v));
        return sec;
    }

    public boolean contains(String path) { return get(path) != null; }
    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    public Set<String> getKeys(boolean deep) { return getValues(deep).keySet(); }

    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> {
            out.put(k, v);
            if (deep && v instanceof ConfigurationSection s) s.getValues(true).forEach((k2, v2) -> out.put(k + "." + k2, v2));
        });
        return out;
    }

    private static boolean isScalar(Object v) {
        return v != null && !(v instanceof ConfigurationSection) && !(v instanceof List) && !(v instanceof Map);
    }

    public String getString(String path) { return getString(path, null); }
    /**
     * Bukkit's getString returns toString of any non-null value, lists and sections included,
     * while this stub gives the default for those.
     */
    public String getString(String path, String def) { Object v = get(path); return isScalar(v) ? v.toString() : def; }
    public int getInt(String path) { return getInt(path, 0); }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    public boolean isList(String path) { return get(path) instanceof List; }
    public List<?> getList(String path) { return getList(path, null); }
    public List<?> getList(String path, List<?> def) { return get(path) instanceof List<?> l ? l : def; }

    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> l)
            for (Object o : l) if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) out.add(o.toString());
        return out;
    }

    public ItemStack getItemStack(String path) { return getItemStack(path, null); }
    public ItemStack getItemStack(String path, ItemStack def) { return get(path) instanceof ItemStack i ? i : def; }

    @Override public String toString() { return getClass().getSimpleName() + map; }
}
