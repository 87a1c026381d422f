// Stand-in for the Minecraft server API (stubs/): tasks run on the server's tick clock (20 a second).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Logger logger;
    private final List<BukkitTask> pending = new ArrayList<>();
    private long tick;
    private int nextId = 1;

    public BukkitScheduler(Logger logger) { this.logger = logger; }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskLater(plugin, task, 0); }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delayTicks) {
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        BukkitTask t = new BukkitTask(nextId++, plugin, task, tick + Math.max(0, delayTicks));
        pending.add(t);
        return t;
    }

    public void cancelTasks(Plugin plugin) {
        for (BukkitTask t : pending) if (t.getOwner() == plugin) t.cancel();
        pending.removeIf(BukkitTask::isCancelled);
    }

    /** Stand-in: the server's tick counter. */

    /** Stand-in: runs every task due by now, including ones those tasks schedule for now. */
    public void runDue() { advance(0); }

    /** Stand-in: moves the clock on by some ticks, running due tasks in the order they fall due. */
    public void advance(long ticks) {
        long target = tick + ticks;
        while (true) {
            pending.removeIf(BukkitTask::isCancelled);
            BukkitTask next = null;
            for (BukkitTask t : pending)
                if (t.dueTick <= target && (next == null || t.dueTick < next.dueTick)) next = t;
            if (next == null) break;
            pending.remove(next);
            tick = Math.max(tick, next.dueTick);
            try {
                next.runnable.run();
            } catch (Throwable e) {
                logger.log(Level.WARNING, "Plugin " + next.getOwner().getDescription().getFullName()
                        + " generated an exception while executing task " + next.getTaskId(), e);
            }
        }
        tick = target;
    }
}
