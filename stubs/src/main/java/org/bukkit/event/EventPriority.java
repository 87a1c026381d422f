// Stand-in for the Minecraft server API (stubs/): handler order, LOWEST called first.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
