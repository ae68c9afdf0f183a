// Stand-in for the Paper server's API (see README.md): runs sync tasks on the server's tick, each on a later tick than the one that scheduled it,
// and async tasks on one worker thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final ExecutorService async = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Async task");
        t.setDaemon(true);
        return t;
    });
    private long tick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable body) { return runTaskLater(plugin, body, 0); }

    /** Delay 0 means the next tick. */
    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable body, long delay) { return runTaskTimer(plugin, body, delay, 0); }

    /** A period of 0 or less runs once. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable body, long delay, long period) {
        BukkitTask task = new BukkitTask(plugin, body, tick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public BukkitTask runTaskAsynchronously(JavaPlugin plugin, Runnable body) {
        BukkitTask task = new BukkitTask(plugin, body, 0, 0);
        async.execute(() -> { if (!task.isCancelled()) run(task); });
        return task;
    }

    /** Waits until every async task given so far has run. */
    public void awaitAsync() {
        try {
            async.submit(() -> {}).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public long getCurrentTick() { return tick; }

    /** Advances one tick and runs the sync tasks due on it, in the order they were scheduled. */
    public void tick() {
        tick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.isCancelled() || task.due > tick) continue;
            run(task);
            if (task.period > 0) task.due = tick + task.period;
            else task.cancel();
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.stream().filter(t -> t.plugin == plugin).forEach(BukkitTask::cancel);
    }

    private void run(BukkitTask task) {
        try {
            task.body.run();
        } catch (Throwable e) {
            task.plugin.getLogger().log(Level.WARNING, "Task threw an exception", e);
        }
    }
}
