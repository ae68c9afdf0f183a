/*
 * Runs the abilities of each player's equipped body part. A timer refreshes passive potion effects
 * once a second, and a second timer draws either a cooldown bar or a ready notice on each action
 * bar twice a second. activateAbility checks cooldown, Soul Energy and lives, runs the part's
 * active power, and only when that power reports success does it start the cooldown, spend energy
 * and take lives. Cooldowns and life costs come from config into live maps, with built-in defaults
 * as fallback. Per-player state stays in PlayerData, while this class keeps only those maps and
 * the two task handles.
 */
package dev.pririvia.bodysteal.manager;

import dev.pririvia.bodysteal.BodyStealPlugin;
import dev.pririvia.bodysteal.model.BodyPartType;
import dev.pririvia.bodysteal.model.PlayerData;

import java.util.EnumMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class AbilityManager {

    /**
     * Supplies config, scheduler, player data, Soul Energy and effect helpers to every method
     * here.
     */
    private final BodyStealPlugin plugin;
    /**
     * Held so reload can cancel the running timers before starting new ones; both are null until
     * the constructor's first reload.
     */
    private BukkitTask passiveTask;
    private BukkitTask actionBarTask;

    // Cooldowns read from config.yml — defaults used if not set
    private static final Map<BodyPartType, Long> DEFAULT_COOLDOWNS = new EnumMap<>(BodyPartType.class);
    // Life cost — 0 means free, 1+ means costs lives
    private static final Map<BodyPartType, Integer> DEFAULT_LIFE_COSTS;

    static {
        // Defaults are in milliseconds, unlike the config values, which are whole seconds.
        DEFAULT_COOLDOWNS.put(BodyPartType.WARDEN_HEART,     12_000L);
        DEFAULT_COOLDOWNS.put(BodyPartType.CREEPER_CORE,     15_000L);
        DEFAULT_COOLDOWNS.put(BodyPartType.ENDERMAN_EYE,      8_000L);
        DEFAULT_COOLDOWNS.put(BodyPartType.BLAZE_ROD,        10_000L);
        DEFAULT_COOLDOWNS.put(BodyPartType.SPIDER_FANG,      12_000L);
        DEFAULT_COOLDOWNS.put(BodyPartType.IRON_GOLEM_FIST,  14_000L);
        DEFAULT_COOLDOWNS.put(BodyPartType.GUARDIAN_EYE,     16_000L);
        DEFAULT_COOLDOWNS.put(BodyPartType.DRAGON_CORE,      30_000L);
        DEFAULT_COOLDOWNS.put(BodyPartType.WITHER_BONE,      20_000L);
        DEFAULT_COOLDOWNS.put(BodyPartType.PHANTOM_WING,     18_000L);
        DEFAULT_COOLDOWNS.put(BodyPartType.WOLF_CLAW,         8_000L);
        DEFAULT_COOLDOWNS.put(BodyPartType.RABBIT_FOOT,       6_000L);
        DEFAULT_COOLDOWNS.put(BodyPartType.BEE_WING,         10_000L);
        DEFAULT_COOLDOWNS.put(BodyPartType.TURTLE_SHELL,     20_000L);
        DEFAULT_COOLDOWNS.put(BodyPartType.CHICKEN_WING,     15_000L);

        // Parts without an entry here fall back to a cost of 0 in the loader.
        DEFAULT_LIFE_COSTS = new EnumMap<>(BodyPartType.class);
        DEFAULT_LIFE_COSTS.put(BodyPartType.DRAGON_CORE, 1);  // burns 1 life per use
        DEFAULT_LIFE_COSTS.put(BodyPartType.WITHER_BONE, 1);  // burns 1 life per use
        // An explicit 0 gives the same result as the loader's fallback.
        DEFAULT_LIFE_COSTS.put(BodyPartType.WARDEN_HEART, 0); // free
    }

    // Live cooldown and life-cost values (loaded from config.yml)
    private final Map<BodyPartType, Long> cooldowns = new EnumMap<>(BodyPartType.class);
    /**
     * After reload both live maps hold an entry for every BodyPartType constant.
     */
    private final Map<BodyPartType, Integer> lifeCosts = new EnumMap<>(BodyPartType.class);

    public AbilityManager(BodyStealPlugin plugin) {
        this.plugin = plugin;
        // Calling reload here starts both timers as soon as the manager is built.
        reload();
    }

    // Re-reads config.yml and restarts the repeating tasks
    public void reload() {
        // Cancelling first keeps repeated reloads from stacking duplicate timers that would apply
        // passives or redraw bars twice.
        if (passiveTask != null) passiveTask.cancel();
        if (actionBarTask != null) actionBarTask.cancel();

        loadCooldownsFromConfig();
        loadLifeCostsFromConfig();

        // Timer periods are in server ticks at 20 per second: passives first run after 1 s and
        // then every second, and the action bar runs every half second.
        passiveTask    = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tickPassives, 20L, 20L);
        actionBarTask  = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tickActionBars, 10L, 10L);
    }

    // ── Config loading ────────────────────────────────────────────────────────

    private void loadCooldownsFromConfig() {
        // Clearing first means a part removed from config drops back to its default on the next
        // load, instead of keeping the old value.
        cooldowns.clear();
        for (BodyPartType part : BodyPartType.values()) {
            String key = "abilities.cooldowns." + part.name();
            long ms;
            // A value of 15 in config becomes 15000 ms; a missing key takes the default, or 10000
            // ms for a part absent from the defaults.
            if (plugin.getConfig().contains(key)) {
                // config stores seconds, we convert to ms
                ms = plugin.getConfig().getLong(key) * 1000L;
            } else {
                // fall back to built-in default
                ms = DEFAULT_COOLDOWNS.getOrDefault(part, 10_000L);
            }
            cooldowns.put(part, ms);
        }
    }

    private void loadLifeCostsFromConfig() {
        lifeCosts.clear();
        for (BodyPartType part : BodyPartType.values()) {
            String key = "abilities.life-costs." + part.name();
            int cost;
            if (plugin.getConfig().contains(key)) {
                // Any value set here, including a negative one, is stored as is; only values above
                // zero are treated as a cost later.
                cost = plugin.getConfig().getInt(key);
            } else {
                cost = DEFAULT_LIFE_COSTS.getOrDefault(part, 0);
            }
            lifeCosts.put(part, cost);
        }
    }

    public long getCooldownMs(BodyPartType part) {
        // The 10 s fallback matches the loader's own default for parts with no entry.
        return cooldowns.getOrDefault(part, 10_000L);
    }

    public int getLifeCost(BodyPartType part) {
        return lifeCosts.getOrDefault(part, 0);
    }

    // ── Passive ticker ────────────────────────────────────────────────────────

    private void tickPassives() {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            PlayerData data = plugin.getPlayerDataManager().get(player);
            // Players without loaded data or without an equipped part are skipped.
            if (data == null || data.getEquippedPart() == null) continue;
            applyPassive(player, data.getEquippedPart());
        }
    }

    private void applyPassive(Player player, BodyPartType part) {
        // Duration is 40 ticks (2 s) while the refresh runs every 20 ticks, so the effect never
        // lapses while the part stays equipped and wears off within about 2 s after unequipping.
        int dur = 40;
        switch (part) {
            case CHICKEN_WING -> {
                // Arguments are duration, amplifier 0 (level I), ambient true and particles false,
                // so the passive shows as a quiet ambient effect.
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, dur, 0, true, false));
                player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, dur, 0, true, false));
            }
            case BLAZE_ROD    -> player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, dur, 0, true, false));
            case TURTLE_SHELL -> player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, dur, 0, true, false));
            // Night vision gets 400 ticks (20 s) instead of 40.
            case PHANTOM_WING -> player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 400, 0, true, false));
            case WOLF_CLAW    -> player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, dur, 0, true, false));
            case IRON_GOLEM_FIST -> player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, dur, 0, true, false));
            // The Warden Heart passive gives Darkness, a drawback rather than a buff.
            case WARDEN_HEART -> player.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, dur, 0, true, false));
            default -> {} // no passive
        }
    }

    // ── Active ability dispatch ───────────────────────────────────────────────

    public boolean activateAbility(Player player, PlayerData data) {
        // Checks run in a fixed order (equipped part, cooldown, energy, lives), and each failure
        // returns false before anything is spent.
        BodyPartType part = data.getEquippedPart();
        if (part == null) {
            // color() only converts '&' codes, so it affects the configured prefix; the literal
            // text already uses '§' codes.
            player.sendMessage(color(plugin.getConfig().getString("messages.prefix", "") + "§cNo ability equipped!"));
            return false;
        }

        // Check cooldown
        if (data.isAbilityOnCooldown(part)) {
            // Integer division rounds down, so 900 ms left shows as "0s".
            long rem = data.getAbilityCooldownRemaining(part) / 1000;
            player.sendActionBar(Component.text("§c⏳ §f" + part.displayName + " §con cooldown: §e" + rem + "s"));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.5f, 0.5f);
            return false;
        }

        // Check Soul Energy
        if (!plugin.getSoulEnergyManager().canUseAbility(data, part)) {
            player.sendActionBar(Component.text("§c✦ Not enough Soul Energy!"));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.5f, 0.5f);
            return false;
        }

        // Check life cost
        int lifeCostCheck = getLifeCost(part);
        // Lives must be strictly greater than the cost: with a cost of 1, a player needs at least
        // 2 lives, so this check alone keeps the ability from taking the last life.
        if (lifeCostCheck > 0 && data.getLives() <= lifeCostCheck) {
            player.sendActionBar(Component.text("§c✦ Not enough lives to use §f" + part.displayName + "§c! (costs §e" + lifeCostCheck + " §clives)"));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.5f, 0.5f);
            return false;
        }

        // CHICKEN_WING has no active power and falls to the default, so it returns false and no
        // cooldown, energy or life is charged.
        boolean used = switch (part) {
            case BLAZE_ROD       -> activateFireball(player);
            case TURTLE_SHELL    -> activateTurtleShield(player);
            case PHANTOM_WING    -> activateGlide(player);
            case WOLF_CLAW       -> activatePackHowl(player);
            case IRON_GOLEM_FIST -> activateHeavySmash(player);
            case WARDEN_HEART    -> activateSonicBoom(player);
            case CREEPER_CORE    -> activateCreeperExplosion(player);
            case ENDERMAN_EYE    -> activateTeleportDash(player);
            case SPIDER_FANG     -> activateWebTrap(player);
            case GUARDIAN_EYE    -> activateLaserBeam(player);
            case DRAGON_CORE     -> activateDragonBreath(player);
            case WITHER_BONE     -> activateWitherAura(player);
            case RABBIT_FOOT     -> activateSuperJump(player);
            case BEE_WING        -> activateBeeBoost(player);
            default -> false;
        };

        // Costs are charged only after the ability reports success; every ability method here
        // returns true, including the delayed and repeating ones.
        if (used) {
            data.setAbilityCooldown(part, getCooldownMs(part));
            plugin.getSoulEnergyManager().consumeEnergy(data, part);

            // Consume life if this ability has a life cost
            int lifeCost = getLifeCost(part);
            if (lifeCost > 0) {
                data.setLives(data.getLives() - lifeCost);
                player.sendMessage(color("§5✦ §dAbility used! §c-" + lifeCost + " §dlive" + (lifeCost > 1 ? "s" : "") + " §7(" + data.getLives() + " remaining)"));
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_HURT, 0.6f, 0.5f);
                // If lives reach zero or below, the player is killed by setting health to 0.
                if (data.getLives() <= 0) {
                    player.setHealth(0);
                }
            }
        }

        return used;
    }

    // ── Abilities ─────────────────────────────────────────────────────────────

    private boolean activateSonicBoom(Player player) {
        plugin.getEffectEngine().playSonicBoom(player.getLocation(), player);
        // getNearbyEntities takes half-extents, so this box spans 16 × 8 × 16 blocks around the
        // user.
        player.getWorld().getNearbyEntities(player.getLocation(), 8, 4, 8).forEach(e -> {
            // The user is excluded, so the user never takes the hit or the knockback.
            if (e instanceof LivingEntity le && !e.equals(player)) {
                le.damage(8, player);
                Vector dir = le.getLocation().toVector().subtract(player.getLocation().toVector()).normalize();
                // setY runs after multiply, so the vertical push is a fixed 0.4 and only the
                // horizontal part is scaled by 1.5.
                le.setVelocity(dir.multiply(1.5).setY(0.4));
            }
        });
        // Amplifier 1 gives the user Darkness II for 3 s as a side effect of the blast.
        player.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 60, 1, false, false));
        return true;
    }

    private boolean activateCreeperExplosion(Player player) {
        // Charge effect on player
        plugin.getEffectEngine().playExplosionCharge(player);
        // Delay the explosion by 1.5s like a real Creeper fuse
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // The detonation point is the player's position when the fuse ends, not where the
            // ability was used.
            if (!player.isOnline()) return;
            // Power 3 with fire and block breaking both off, and the player passed as the source
            // of the explosion.
            player.getLocation().getWorld().createExplosion(player.getLocation(), 3f, false, false, player);
            // Resistance III for 3 s, applied just after the blast.
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 60, 2, false, false));
        }, 30L);
        return true;
    }

    private boolean activateTeleportDash(Player player) {
        // Looks for the block in sight up to 20 blocks away; the target is the block directly
        // above it, keeping the player's facing.
        Block targetBlock = player.getTargetBlockExact(20);
        Location target = targetBlock != null
                ? targetBlock.getLocation().add(0, 1, 0).setDirection(player.getLocation().getDirection())
                : player.getLocation().add(player.getLocation().getDirection().multiply(10));
        // The start point is cloned so the teleport effect gets the departure spot and not the
        // player's later position.
        Location from = player.getLocation().clone();
        plugin.getEffectEngine().playTeleportEffect(from, target);
        player.teleport(target);
        // The water check runs after the teleport, so landing in water costs 4 damage (2 hearts).
        if (player.isInWater()) {
            player.damage(4.0);
            player.sendActionBar(Component.text("§c⚠ Water weakness!"));
        }
        return true;
    }

    private boolean activateFireball(Player player) {
        plugin.getEffectEngine().playFireballShoot(player.getLocation(), player.getEyeLocation());
        // Spawning one block ahead of the eyes keeps the fireball clear of the shooter's own body.
        Fireball fb = player.getWorld().spawn(player.getEyeLocation().add(player.getLocation().getDirection()), Fireball.class);
        fb.setDirection(player.getLocation().getDirection().multiply(2));
        fb.setShooter(player);
        // Yield 2 sets the explosion size when the fireball hits.
        fb.setYield(2f);
        return true;
    }

    private boolean activateWebTrap(Player player) {
        player.getWorld().getNearbyEntities(player.getLocation(), 5, 3, 5).forEach(e -> {
            if (e instanceof LivingEntity le && !e.equals(player)) {
                // Amplifier 4 gives Slowness V and amplifier 1 gives Weakness II, both for 100
                // ticks (5 s), to every living entity within 5 blocks horizontally and 3
                // vertically.
                le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 4, false, true));
                le.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 100, 1, false, true));
            }
        });
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_SPIDER_AMBIENT, 1f, 0.8f);
        return true;
    }

    private boolean activateHeavySmash(Player player) {
        player.getWorld().getNearbyEntities(player.getLocation(), 5, 3, 5).forEach(e -> {
            if (e instanceof LivingEntity le && !e.equals(player)) {
                le.damage(10, player);
                // The upward push of 1.2 is added to the target's current velocity, so any
                // existing motion is kept.
                le.setVelocity(le.getVelocity().add(new Vector(0, 1.2, 0)));
            }
        });
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_IRON_GOLEM_ATTACK, 1f, 0.8f);
        return true;
    }

    private boolean activateLaserBeam(Player player) {
        player.getWorld().getNearbyEntities(player.getLocation(), 12, 4, 12).forEach(e -> {
            // The line-of-sight check limits the 12-block range to entities the user can see, so
            // targets behind walls are not hit.
            if (e instanceof LivingEntity le && !e.equals(player) && player.hasLineOfSight(e)) {
                le.damage(6, player);
                le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 1, false, true));
            }
        });
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_GUARDIAN_ATTACK, 1f, 1f);
        return true;
    }

    private boolean activateDragonBreath(Player player) {
        plugin.getEffectEngine().playDragonBreath(player.getLocation());
        Location eye = player.getEyeLocation();
        Vector dir = player.getLocation().getDirection();
        // Samples 10 points one block apart along the look direction from the eyes; each has a
        // 3-block box, and the boxes overlap, so an entity near the line can be found at several
        // points in one use.
        for (int i = 1; i <= 10; i++) {
            // Both clones are needed because Location.add and Vector.multiply change the object
            // they are called on; without them each step would compound on the last.
            Location point = eye.clone().add(dir.clone().multiply(i));
            point.getWorld().getNearbyEntities(point, 1.5, 1.5, 1.5).forEach(e -> {
                if (e instanceof LivingEntity le && !e.equals(player)) {
                    le.damage(4, player);
                    // Wither II for 4 s on every entity the breath finds.
                    le.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 80, 1, false, true));
                }
            });
        }
        return true;
    }

    private boolean activateWitherAura(Player player) {
        plugin.getEffectEngine().playWitherAura(player);
        // One-element arrays let the lambda keep a counter and a handle to its own task, since
        // captured locals must be effectively final.
        final int[] ticks = {0};
        final BukkitTask[] ref = new BukkitTask[1];
        // The timer first runs on a later tick, so ref[0] is assigned before the lambda reads it.
        ref[0] = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            // Runs 0 to 4 apply the aura at 0, 1, 2, 3 and 4 s, and the sixth run cancels the
            // task; logging off also cancels it early.
            if (ticks[0]++ >= 5 || !player.isOnline()) { ref[0].cancel(); return; }
            player.getWorld().getNearbyEntities(player.getLocation(), 4, 3, 4).forEach(e -> {
                if (e instanceof LivingEntity le && !e.equals(player)) {
                    // Each pulse re-applies Wither II for 3 s, so targets that stay within 4
                    // blocks keep the effect for the whole aura.
                    le.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 60, 1, false, true));
                }
            });
            plugin.getEffectEngine().playWitherAura(player);
        }, 0L, 20L);
        return true;
    }

    private boolean activateGlide(Player player) {
        // Slow Falling for 10 s plus an upward push of 0.8 gives the glide; Night Vision lasts 20
        // s.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 200, 0, false, true));
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 400, 0, true, false));
        player.setVelocity(player.getVelocity().add(new Vector(0, 0.8, 0)));
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_PHANTOM_FLAP, 1f, 1f);
        return true;
    }

    private boolean activatePackHowl(Player player) {
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_WOLF_AMBIENT, 1f, 1f);
        player.getWorld().getNearbyEntities(player.getLocation(), 16, 8, 16).forEach(e -> {
            // Only other players are buffed, and every player inside the 32 × 16 × 32 box counts.
            if (e instanceof Player ally && !ally.equals(player)) {
                ally.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 1, false, true));
                ally.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 200, 0, false, true));
                ally.sendActionBar(Component.text("§e🐺 Pack Howl! Speed & Strength granted!"));
            }
        });
        // The user gets Speed III for 10 s, one level above what the others receive.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 2, false, true));
        return true;
    }

    private boolean activateSuperJump(Player player) {
        // Jump Boost V for 5 s, combined with an immediate upward push of 1.5.
        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 100, 4, false, true));
        player.setVelocity(player.getVelocity().add(new Vector(0, 1.5, 0)));
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_RABBIT_JUMP, 1f, 0.8f);
        return true;
    }

    private boolean activateBeeBoost(Player player) {
        // Speed II and Haste II for 5 s, plus a small upward push of 0.5.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100, 1, false, true));
        player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 100, 1, false, true));
        player.setVelocity(player.getVelocity().add(new Vector(0, 0.5, 0)));
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_BEE_LOOP, 1f, 1.2f);
        return true;
    }

    private boolean activateTurtleShield(Player player) {
        // Resistance III for 10 s is balanced by Slowness II for 5 s.
        player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 200, 2, false, true));
        player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 400, 0, true, false));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 1, false, true));
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_TURTLE_AMBIENT_LAND, 1f, 0.8f);
        return true;
    }

    // ── Action bar ────────────────────────────────────────────────────────────

    private void tickActionBars() {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            PlayerData data = plugin.getPlayerDataManager().get(player);
            if (data == null || data.getEquippedPart() == null) continue;

            BodyPartType part = data.getEquippedPart();
            if (data.isAbilityOnCooldown(part)) {
                long remaining = data.getAbilityCooldownRemaining(part);
                long total = getCooldownMs(part);
                // The fraction left is scaled to 20 cells: 6000 ms left of a 12000 ms cooldown
                // fills 10, and the cast truncates partial cells.
                int bars = (int) ((double) remaining / total * 20.0);
                int lifeCost = getLifeCost(part);
                StringBuilder bar = new StringBuilder("§5[");
                for (int i = 0; i < 20; i++) {
                    bar.append(i < bars ? "§d█" : "§8░");
                }
                // Remaining seconds are rounded down, the same as in the cooldown message in
                // activateAbility.
                bar.append("§5] §e").append(remaining / 1000).append("s §7| §5").append(part.displayName);
                if (lifeCost > 0) bar.append(" §7| §c-").append(lifeCost).append("❤");
                player.sendActionBar(Component.text(bar.toString()));
            } else {
                // The ready line shows the life cost and the control hint, so players see the
                // price before they use the ability.
                int lifeCost = getLifeCost(part);
                StringBuilder ready = new StringBuilder("§a✔ §d").append(part.displayName).append(" §aReady");
                if (lifeCost > 0) ready.append(" §7| §cCosts §e").append(lifeCost).append("§c❤");
                ready.append(" §7| Sneak+RClick");
                player.sendActionBar(Component.text(ready.toString()));
            }
        }
    }

    /**
     * Converts only '&' color codes to section-sign codes; text that already uses '§' passes
     * through unchanged.
     */
    private String color(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
