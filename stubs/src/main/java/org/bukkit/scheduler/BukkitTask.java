// Stand-in for the Minecraft server API (stubs/): a scheduled task.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * A concrete class here; in Bukkit, BukkitTask is an interface.
 */
public class BukkitTask {
    private final int id;
    private final Plugin owner;
    final Runnable runnable;
    final long dueTick;
    boolean cancelled;

    BukkitTask(int id, Plugin owner, Runnable runnable, long dueTick) {
        this.id = id;
        this.owner = owner;
        this.runnable = runnable;
        this.dueTick = dueTick;
    }

    public int getTaskId() { return id; }
    public Plugin getOwner() { return owner; }
    public boolean isCancelled() { return cancelled; }
    public void cancel() { cancelled = true; }
}
