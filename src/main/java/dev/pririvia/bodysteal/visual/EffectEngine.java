/*
 * Spawns particles and plays sounds for body part drops, the active abilities and the revive
 * ritual. Each call is a one-shot burst, except the floating animation, which is a repeating
 * scheduler task. Each effect checks canRender before it draws, which reads from
 * PerformanceManager whether particles are on and how close a player must be. Every particle count
 * goes through count, which divides by the quality multiplier and caps the result. Repeating tasks
 * are kept in a set so shutdown can cancel the ones still running.
 */
package dev.pririvia.bodysteal.visual;

import dev.pririvia.bodysteal.BodyStealPlugin;
import dev.pririvia.bodysteal.manager.PerformanceManager;
import dev.pririvia.bodysteal.model.BodyPartType;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Plays the plugin's particles and sounds. Every effect is skipped while PerformanceManager has
 * particles off or no player is within render distance, and particle counts shrink with quality.
 */
public class EffectEngine {

    private final BodyStealPlugin plugin;
    // Repeating tasks started here, cancelled by shutdown()
    private final Set<BukkitTask> tasks = new HashSet<>();

    public EffectEngine(BodyStealPlugin plugin) {
        this.plugin = plugin;
    }

    // ── Body parts ────────────────────────────────────────────────────────────

    public void playDeathDropEffect(Location loc, BodyPartType part) {
        if (!canRender(loc)) return;
        World w = loc.getWorld();
        // Effects are raised one block so they sit around the body rather than at the feet.
        Location at = loc.clone().add(0, 1, 0);
        w.spawnParticle(part.particle, at, count(20), 0.4, 0.6, 0.4, 0.02);
        w.spawnParticle(Particle.DUST, at, count(15), 0.4, 0.6, 0.4, 0, new Particle.DustOptions(part.glowColor, 1.2f));
        w.playSound(loc, Sound.ENTITY_ITEM_PICKUP, 1f, 0.5f);
    }

    /**
     * Runs every 5 ticks until the item is picked up or removed, then cancels itself.
     */
    public void startFloatingAnimation(Item item, BodyPartType part) {
        // A one-element array lets the lambda reach its own task handle, which exists only once
        // runTaskTimer has returned. The first run is queued for a later tick, so ref[0] is set by
        // then.
        final BukkitTask[] ref = new BukkitTask[1];
        ref[0] = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            // isValid turns false once the item is picked up, despawns or is removed, which ends
            // the loop. Without this check the task would keep running.
            if (!item.isValid()) {
                ref[0].cancel();
                tasks.remove(ref[0]);
                return;
            }
            Location loc = item.getLocation();
            // Checked on every run, so particles pause while no one is near and resume when a
            // player returns, without ending the task.
            if (!canRender(loc)) return;
            item.getWorld().spawnParticle(part.particle, loc.clone().add(0, 0.3, 0), count(3), 0.15, 0.15, 0.15, 0.01);
            item.getWorld().spawnParticle(Particle.DUST, loc.clone().add(0, 0.3, 0), count(2), 0.2, 0.2, 0.2, 0, new Particle.DustOptions(part.glowColor, 1f));
        }, 0L, 5L);
        tasks.add(ref[0]);
    }

    public void playFinalDeathEffect(Location loc) {
        if (!canRender(loc)) return;
        World w = loc.getWorld();
        Location at = loc.clone().add(0, 1, 0);
        w.spawnParticle(Particle.SOUL, at, count(30), 0.5, 1.0, 0.5, 0.05);
        w.spawnParticle(Particle.LARGE_SMOKE, at, count(20), 0.5, 1.0, 0.5, 0.02);
        w.playSound(loc, Sound.ENTITY_WITHER_DEATH, 1f, 0.8f);
    }

    // ── Abilities ─────────────────────────────────────────────────────────────

    public void playSonicBoom(Location loc, Player player) {
        if (!canRender(loc)) return;
        // Visibility is tested at loc, but the boom itself is drawn at the player's eyes.
        player.getWorld().spawnParticle(Particle.SONIC_BOOM, player.getEyeLocation(), count(1), 0, 0, 0, 0);
        player.getWorld().spawnParticle(Particle.SCULK_SOUL, loc.clone().add(0, 1, 0), count(20), 2.0, 0.5, 2.0, 0.05);
        player.getWorld().playSound(loc, Sound.ENTITY_WARDEN_SONIC_BOOM, 1f, 1f);
    }

    public void playExplosionCharge(Player player) {
        Location loc = player.getLocation();
        if (!canRender(loc)) return;
        player.getWorld().spawnParticle(Particle.SMOKE, loc.clone().add(0, 1, 0), count(20), 0.4, 0.6, 0.4, 0.02);
        player.getWorld().playSound(loc, Sound.ENTITY_CREEPER_PRIMED, 1f, 1f);
    }

    public void playTeleportEffect(Location from, Location to) {
        // Each end is tested on its own, so a long or cross-world jump still shows at whichever
        // end has a player nearby.
        for (Location loc : new Location[]{ from, to }) {
            if (!canRender(loc)) continue;
            loc.getWorld().spawnParticle(Particle.PORTAL, loc.clone().add(0, 1, 0), count(30), 0.3, 0.8, 0.3, 0.5);
            loc.getWorld().playSound(loc, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
        }
    }

    public void playFireballShoot(Location loc, Location eye) {
        if (!canRender(loc)) return;
        eye.getWorld().spawnParticle(Particle.FLAME, eye, count(10), 0.2, 0.2, 0.2, 0.05);
        loc.getWorld().playSound(loc, Sound.ENTITY_BLAZE_SHOOT, 1f, 1f);
    }

    public void playDragonBreath(Location loc) {
        if (!canRender(loc)) return;
        loc.getWorld().spawnParticle(Particle.DRAGON_BREATH, loc.clone().add(0, 1, 0), count(30), 1.0, 0.5, 1.0, 0.02);
        loc.getWorld().playSound(loc, Sound.ENTITY_ENDER_DRAGON_GROWL, 0.8f, 1.2f);
    }

    public void playWitherAura(Player player) {
        Location loc = player.getLocation();
        if (!canRender(loc)) return;
        player.getWorld().spawnParticle(Particle.LARGE_SMOKE, loc.clone().add(0, 1, 0), count(20), 2.0, 0.5, 2.0, 0.01);
        player.getWorld().playSound(loc, Sound.ENTITY_WITHER_AMBIENT, 0.6f, 1f);
    }

    // ── Revive ritual ─────────────────────────────────────────────────────────

    /**
     * Called every tick of a ritual. Particles show every 5th tick, the sound every 20th.
     */
    public void playRitualTick(Location center, int tick) {
        // Tick 0 and every multiple of 20 pass both checks. For example, ticks 0, 20 and 40 draw
        // particles and play the sound, while ticks 5, 10 and 15 draw particles only.
        if (tick % 5 != 0 || !canRender(center)) return;
        World w = center.getWorld();
        Location at = center.clone().add(0, 1, 0);
        w.spawnParticle(Particle.ENCHANT, at, count(20), 1.5, 0.5, 1.5, 0.5);
        w.spawnParticle(Particle.SOUL_FIRE_FLAME, at, count(6), 1.0, 0.2, 1.0, 0.01);
        if (tick % 20 == 0) w.playSound(center, Sound.BLOCK_BEACON_AMBIENT, 1f, 1f);
    }

    public void playRitualComplete(Location center) {
        if (!canRender(center)) return;
        World w = center.getWorld();
        Location at = center.clone().add(0, 1, 0);
        w.spawnParticle(Particle.TOTEM_OF_UNDYING, at, count(40), 0.5, 1.0, 0.5, 0.3);
        w.spawnParticle(Particle.END_ROD, at, count(20), 0.5, 1.0, 0.5, 0.05);
        w.playSound(center, Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    public void shutdown() {
        // Floating tasks that ended on their own have already left the set. The rest stop here,
        // and their items lose the particles.
        tasks.forEach(BukkitTask::cancel);
        tasks.clear();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * False while particles are disabled or no player in the world is within render distance.
     */
    private boolean canRender(Location loc) {
        PerformanceManager pm = plugin.getPerformanceManager();
        if (!pm.particlesEnabled()) return false;
        // Compares squared distances to avoid a square root per player. For example, a render
        // distance of 32 gives a limit of 1024.
        double range = pm.renderDistance() * pm.renderDistance();
        // Only players in loc's world are scanned, and the first one in range ends the loop.
        for (Player p : loc.getWorld().getPlayers()) {
            if (p.getLocation().distanceSquared(loc) <= range) return true;
        }
        return false;
    }

    /**
     * Scales a base count down by quality and caps it at max-particles-per-player, never below 1.
     * For example, 20 at MEDIUM gives 10.
     */
    private int count(int base) {
        PerformanceManager pm = plugin.getPerformanceManager();
        // Integer division rounds down, and max(1, ...) keeps small bases visible: for example, a
        // base of 1 at a multiplier of 2 gives 0, which is raised to 1. The maxParticles cap is
        // applied after that.
        return Math.min(pm.maxParticles(), Math.max(1, base / pm.getParticleMultiplier()));
    }
}
