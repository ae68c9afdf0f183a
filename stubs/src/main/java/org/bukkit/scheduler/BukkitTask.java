// Stand-in for the Paper server's API (see README.md): a scheduled task.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitTask {
    final JavaPlugin plugin;
    final Runnable body;
    final long period;
    long due;
    private volatile boolean cancelled;

    BukkitTask(JavaPlugin plugin, Runnable body, long due, long period) {
        this.plugin = plugin;
        this.body = body;
        this.due = due;
        this.period = period;
    }

    public boolean isCancelled() { return cancelled; }
    public void cancel() { cancelled = true; }
}
