// Stand-in for the Minecraft server API (stubs/): base of every event.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
}
