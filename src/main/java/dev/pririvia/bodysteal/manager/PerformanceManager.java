/*
 * Samples server TPS on a repeating task and maps it to one of four particle quality levels, which
 * other code reads through the getters. reload, which the constructor calls, loads the thresholds
 * and starts or stops the monitor. With auto-optimize off, quality stays pinned at HIGH.
 */
package dev.pririvia.bodysteal.manager;

import dev.pririvia.bodysteal.BodyStealPlugin;

import org.bukkit.scheduler.BukkitTask;

public class PerformanceManager {

    private final BodyStealPlugin plugin;

    public enum Quality { HIGH, MEDIUM, LOW, DISABLED }

    private Quality currentQuality = Quality.HIGH;
    private double tpsThreshold;
    private double reducedTps;
    private double disabledTps;
    private BukkitTask monitorTask;

    public PerformanceManager(BodyStealPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        tpsThreshold = plugin.getConfig().getDouble("performance.tps-threshold",        17.0);
        reducedTps   = plugin.getConfig().getDouble("performance.reduced-particle-tps", 15.0);
        disabledTps  = plugin.getConfig().getDouble("performance.disable-particle-tps", 12.0);
        // Turning auto-optimize off cancels the monitor and resets quality to HIGH, so a level
        // lowered earlier does not stick.
        if (!plugin.getConfig().getBoolean("performance.auto-optimize", true)) {
            if (monitorTask != null) { monitorTask.cancel(); monitorTask = null; }
            currentQuality = Quality.HIGH; return;
        }
        // Cancelling first keeps repeated reloads from stacking timers. Checks then run every 100
        // ticks, about five seconds at full speed, and the current quality is kept until the next
        // check.
        if (monitorTask != null) monitorTask.cancel();
        monitorTask = plugin.getServer().getScheduler()
            .runTaskTimer(plugin, this::checkTps, 100L, 100L);
    }

    private void checkTps() {
        // Index 0 is the one-minute TPS average. With the defaults 17/15/12, a TPS of 16 gives
        // MEDIUM and 11 gives DISABLED. Only changes are logged, and a return to HIGH is silent.
        double tps = plugin.getServer().getTPS()[0];
        Quality q;
        if (tps >= tpsThreshold)     q = Quality.HIGH;
        else if (tps >= reducedTps)  q = Quality.MEDIUM;
        else if (tps >= disabledTps) q = Quality.LOW;
        else                         q = Quality.DISABLED;
        if (q != currentQuality) {
            currentQuality = q;
            if (q != Quality.HIGH)
                plugin.getLogger().info("[Performance] Quality -> " + q
                    + " (TPS: " + String.format("%.1f", tps) + ")");
        }
    }

    public Quality getQuality() { return currentQuality; }
    public boolean isHighQuality() { return currentQuality == Quality.HIGH; }
    public boolean particlesEnabled() { return currentQuality != Quality.DISABLED; }

    /**
     * The multiplier grows as quality falls, with DISABLED mapped to Integer.MAX_VALUE.
     */
    public int getParticleMultiplier() {
        return switch (currentQuality) {
            case HIGH     -> 1;
            case MEDIUM   -> 2;
            case LOW      -> 4;
            case DISABLED -> Integer.MAX_VALUE;
        };
    }

    public int maxParticles() {
        return plugin.getConfig().getInt("performance.max-particles-per-player", 50);
    }
    public double renderDistance() {
        return plugin.getConfig().getDouble("performance.render-distance-blocks", 48.0);
    }
}
