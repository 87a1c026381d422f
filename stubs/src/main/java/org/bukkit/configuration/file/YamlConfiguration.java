// Stand-in for the Minecraft server API (stubs/): a configuration read from and written to YAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private static final String TYPE_KEY = "==";

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    @Override public String saveToString() {
        Map<String, Object> data = sectionToMap(this);
        if (data.isEmpty()) return "";
        DumperOptions opts = new DumperOptions();
        opts.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        opts.setIndent(2);
        opts.setSplitLines(false);
        return new Yaml(opts).dump(data);
    }

    @Override public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage(), e);
        }
        map.clear();
        if (root == null) return;
        if (!(root instanceof Map<?, ?> m)) throw new InvalidConfigurationException("Top level is not a map", null);
        fill(this, m);
    }

    private static Map<String, Object> sectionToMap(ConfigurationSection sec) {
        Map<String, Object> out = new LinkedHashMap<>();
        sec.getValues(false).forEach((k, v) -> out.put(k, toPlain(v)));
        return out;
    }

    private static Object toPlain(Object v) {
        if (v instanceof ConfigurationSection s) return sectionToMap(s);
        if (v instanceof ConfigurationSerializable cs) {
            Map<String, Object> out = new LinkedHashMap<>();
            // The full class name is always written, whereas real Bukkit writes the alias from
            // SerializableAs when the class carries one.
            out.put(TYPE_KEY, cs.getClass().getName());
            cs.serialize().forEach((k, x) -> out.put(k, toPlain(x)));
            return out;
        }
        if (v instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, x) -> out.put(k.toString(), toPlain(x)));
            return out;
        }
        if (v instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            l.forEach(x -> out.add(toPlain(x)));
            return out;
        }
        return v;
    }

    private static void fill(ConfigurationSection sec, Map<?, ?> m) {
        m.forEach((k, v) -> {
            if (v instanceof Map<?, ?> sub && !sub.containsKey(TYPE_KEY)) fill(sec.createSection(k.toString()), sub);
            else sec.set(k.toString(), fromPlain(v));
        });
    }

    private static Object fromPlain(Object v) {
        if (v instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, x) -> out.put(k.toString(), fromPlain(x)));
            return out.containsKey(TYPE_KEY) ? deserialize(out) : out;
        }
        if (v instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            l.forEach(x -> out.add(fromPlain(x)));
            return out;
        }
        return v;
    }

    /** Calls the static deserialize(Map) of the class named under "=="; a failure is logged and gives null. */
    private static Object deserialize(Map<String, Object> m) {
        String type = String.valueOf(m.get(TYPE_KEY));
        try {
            // Only a static deserialize(Map) found by the full class name is tried here, whereas
            // real Bukkit serialization also accepts a registered alias, a static valueOf(Map) or
            // a constructor taking a Map.
            Class<?> c = Class.forName(type, true, YamlConfiguration.class.getClassLoader());
            return c.getMethod("deserialize", Map.class).invoke(null, m);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ite ? ite.getCause() : e;
            Bukkit.getLogger().log(Level.SEVERE, "Could not deserialize " + type + " from " + m, cause);
            return null;
        }
    }
}
