// Stand-in for the Minecraft server API (stubs/): an event a handler can cancel.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
