// Stand-in for the Minecraft server API (stubs/): an object saved to YAML as a map (with a static deserialize(Map)).
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
