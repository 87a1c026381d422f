// Stand-in for the Minecraft server API (stubs/): a plugin's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class PluginDescriptionFile {
    private final String name, main, version;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

    public PluginDescriptionFile(InputStream in) {
        Object root = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
        if (!(root instanceof Map<?, ?> map)) throw new IllegalArgumentException("plugin.yml is not a map");
        // A missing name, main or version becomes the text "null" here, whereas Bukkit rejects
        // such a plugin.yml with InvalidDescriptionException.
        name = String.valueOf(map.get("name"));
        main = String.valueOf(map.get("main"));
        version = String.valueOf(map.get("version"));
        if (map.get("commands") instanceof Map<?, ?> cmds) cmds.forEach((k, v) -> {
            Map<String, Object> props = new LinkedHashMap<>();
            if (v instanceof Map<?, ?> m) m.forEach((pk, pv) -> props.put(pk.toString(), pv));
            commands.put(k.toString(), props);
        });
        if (map.get("permissions") instanceof Map<?, ?> perms) perms.forEach((k, v) -> {
            if (v instanceof Map<?, ?> m && m.get("default") != null)
                permissionDefaults.put(k.toString().toLowerCase(), m.get("default").toString());
        });
    }

    public String getName() { return name; }
    public String getMain() { return main; }
    public String getVersion() { return version; }
    public String getFullName() { return name + " v" + version; }
    public Map<String, Map<String, Object>> getCommands() { return Collections.unmodifiableMap(commands); }
    /** Stand-in: permission name (lower case) to its plugin.yml `default:` value. */
    public Map<String, String> getPermissionDefaults() { return Collections.unmodifiableMap(permissionDefaults); }
}
