/*
 * Runs the ritual that lifts a BodySteal ban from another player. startRitual checks, in order,
 * that the feature is on, the reviver's cooldown has passed, no ritual of theirs is running, the
 * named player is banned, and, if configured, that the ritual items are carried; those items are
 * taken before the ritual starts. A RitualSession then ticks once per server tick and either
 * interrupts when the reviver strays or completes by clearing the ban, restoring one life, saving
 * and pardoning the name ban. Both maps are keyed by reviver UUID.
 */
package dev.pririvia.bodysteal.revive;

import dev.pririvia.bodysteal.BodyStealPlugin;
import dev.pririvia.bodysteal.model.PlayerData;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.BanList;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

/**
 * Manages the ritual revive system.
 * Players with the required ritual items can revive a banned player
 * back to the game.
 */
public class ReviveManager {

    private final BodyStealPlugin plugin;
    // Cooldown map: reviver UUID → time of last completed revive
    private final Map<UUID, Long> reviveCooldowns = new ConcurrentHashMap<>();
    // Active ritual sessions: reviver UUID → RitualSession
    private final Map<UUID, RitualSession> activeRituals = new ConcurrentHashMap<>();

    public ReviveManager(BodyStealPlugin plugin) {
        this.plugin = plugin;
    }

    // ─── Start Ritual ────────────────────────────────────────────────────────
    public boolean startRitual(Player reviver, String targetName) {
        if (!plugin.getConfig().getBoolean("revive.enabled", true)) {
            reviver.sendMessage(color("§cRevive system is disabled."));
            return false;
        }

        // Check cooldown
        long cooldownMs = plugin.getConfig().getLong("revive.cooldown-minutes", 30) * 60_000L;
        // Cooldown runs from the last completed revive: with 30 minutes (1_800_000 ms) and a
        // revive 1_000_000 ms ago, the check fails and reports 800 seconds remaining. No entry
        // means no cooldown.
        Long lastRevive = reviveCooldowns.get(reviver.getUniqueId());
        if (lastRevive != null && (System.currentTimeMillis() - lastRevive) < cooldownMs) {
            long remaining = (cooldownMs - (System.currentTimeMillis() - lastRevive)) / 1000;
            reviver.sendMessage(color("§cRevive cooldown: §f" + remaining + "s remaining."));
            return false;
        }

        // Check not already in ritual
        if (activeRituals.containsKey(reviver.getUniqueId())) {
            // One session per reviver, but nothing stops different revivers from running rituals
            // at the same time, even for the same target.
            reviver.sendMessage(color("§cYou are already performing a ritual!"));
            return false;
        }

        // Find target player data
        PlayerData targetData = findBanned(targetName);
        // Null covers both an unknown name and a known player who is not banned, so both get the
        // same message.
        if (targetData == null) {
            reviver.sendMessage(color("§cPlayer §f" + targetName + " §cis not banned or not found."));
            return false;
        }

        // Check items
        if (plugin.getConfig().getBoolean("revive.require-items", true)) {
            if (!hasItems(reviver)) {
                reviver.sendMessage(color("§cYou need the ritual items!"));
                sendItemList(reviver);
                return false;
            }
            // Items are taken before the session starts, and neither the interrupt path nor
            // cancelAllRituals gives them back.
            consumeItems(reviver);
        }

        // Start ritual
        RitualSession session = new RitualSession(reviver, targetData, reviver.getLocation().clone());
        // Registered before start() so the interrupt and completion paths inside the timer always
        // find the entry to remove.
        activeRituals.put(reviver.getUniqueId(), session);
        session.start();

        // {target} is filled with the name as typed, keeping the caller's capitalisation;
        // {duration} reads the same key and default that RitualSession uses for its tick count.
        String msg = color(plugin.getConfig()
                .getString("messages.revive-start",
                        "§5✦ §dA revive ritual has begun for §5{target}§d! §7({duration}s)")
                .replace("{target}", targetName)
                .replace("{duration}", String.valueOf(
                        plugin.getConfig().getInt("revive.ritual-duration-seconds", 15))));
        plugin.getServer().broadcast(Component.text(msg));

        return true;
    }

    /**
     * Linear, case-insensitive scan over every loaded PlayerData that returns the first banned
     * match.
     */
    private PlayerData findBanned(String name) {
        for (PlayerData d : plugin.getPlayerDataManager().getAll()) {
            if (d.getName().equalsIgnoreCase(name) && d.isBanned()) {
                return d;
            }
        }
        return null;
    }

    /**
     * Each config entry is MATERIAL or MATERIAL:amount; for example DIAMOND:4 needs four diamonds
     * and NETHER_STAR needs one. An unknown material fails the whole check, a non-numeric amount
     * throws NumberFormatException, and an empty list passes.
     */
    private boolean hasItems(Player player) {
        List<String> items = plugin.getConfig().getStringList("revive.ritual-items");
        for (String entry : items) {
            String[] p = entry.split(":");
            Material mat = Material.matchMaterial(p[0]);
            int amt = p.length > 1 ? Integer.parseInt(p[1]) : 1;
            if (mat == null || !player.getInventory().containsAtLeast(new ItemStack(mat), amt)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses entries the same way as hasItems but skips unknown materials; it runs only after
     * hasItems has passed, so each amount is present.
     */
    private void consumeItems(Player player) {
        List<String> items = plugin.getConfig().getStringList("revive.ritual-items");
        for (String entry : items) {
            String[] p = entry.split(":");
            Material mat = Material.matchMaterial(p[0]);
            int amt = p.length > 1 ? Integer.parseInt(p[1]) : 1;
            if (mat != null) {
                player.getInventory().removeItem(new ItemStack(mat, amt));
            }
        }
    }

    private void sendItemList(Player player) {
        player.sendMessage(color("§5Required ritual items:"));
        for (String entry : plugin.getConfig().getStringList("revive.ritual-items")) {
            String[] p = entry.split(":");
            player.sendMessage(color("  §d- §f" + p[0] + " §7x" + (p.length > 1 ? p[1] : "1")));
        }
    }

    // ─── Ritual Sessions ─────────────────────────────────────────────────────
    public void cancelAllRituals() {
        // Stops every session's timer and boss bar and empties the map without completing any
        // ritual, so no ban is lifted and no cooldown is recorded.
        activeRituals.values().forEach(RitualSession::cancel);
        activeRituals.clear();
    }

    private class RitualSession {
        private final Player reviver;
        private final PlayerData targetData;
        private final Location center;
        private BukkitTask task;
        private BossBar bossBar;
        private int tick = 0;
        private final int totalTicks;

        RitualSession(Player reviver, PlayerData targetData, Location center) {
            this.reviver    = reviver;
            this.targetData = targetData;
            this.center     = center;
            // The timer fires every tick, 20 per second, so the default 15 seconds gives 300
            // ticks.
            this.totalTicks = plugin.getConfig().getInt("revive.ritual-duration-seconds", 15) * 20;
        }

        void start() {
            // BossBar
            bossBar = BossBar.bossBar(
                    Component.text(
                            "§5✦ §dReviving §5" + targetData.getName() + "§d..."),
                    1.0f, BossBar.Color.PURPLE, BossBar.Overlay.NOTCHED_10);
            reviver.showBossBar(bossBar);

            // Delay 0 and period 1 repeat the body each tick until cancel(). The world check runs
            // before distanceSquared because Bukkit throws IllegalArgumentException when measuring
            // across worlds, and 25 is 5 blocks squared.
            task = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
                // Interrupt if the reviver leaves, changes world or moves more than 5 blocks away
                if (!reviver.isOnline()
                        || !reviver.getWorld().equals(center.getWorld())
                        || reviver.getLocation().distanceSquared(center) > 25) {
                    cancel();
                    if (reviver.isOnline()) {
                        reviver.sendMessage(color("§cRitual interrupted! You moved too far."));
                    }
                    // Removed without a cooldown entry, so the reviver can start a new ritual at
                    // once.
                    activeRituals.remove(reviver.getUniqueId());
                    return;
                }

                plugin.getEffectEngine().playRitualTick(center, tick);
                // Progress falls from 1.0 towards 0: at tick 150 of 300 it is 0.5. It is set
                // before tick advances, so the last value shown is 1/300.
                bossBar.progress(Math.max(0f, 1f - (float) tick / totalTicks));

                tick++;
                if (tick >= totalTicks) {
                    complete();
                }
            }, 0L, 1L);
        }

        void complete() {
            // Stops the timer first so complete() runs only once, and hides the boss bar.
            cancel();

            plugin.getEffectEngine().playRitualComplete(center);

            // Revive logic
            targetData.setBanned(false);
            targetData.setBanExpiry(-1);
            // Lives are set to exactly one, whatever the player had before the ban.
            targetData.setLives(1);
            plugin.getDatabaseManager().savePlayer(targetData);
            plugin.getDatabaseManager().logRevive(targetData.getUuid(), reviver.getUniqueId());

            // Remove the vanilla ban
            plugin.getServer().getBanList(BanList.Type.NAME)
                    .pardon(targetData.getName());

            // The cooldown starts only here, on success, as the completion time that startRitual
            // measures against.
            reviveCooldowns.put(reviver.getUniqueId(), System.currentTimeMillis());
            activeRituals.remove(reviver.getUniqueId());

            String msg = color(plugin.getConfig()
                    .getString("messages.revive-complete",
                            "§5✦ §d{target} §5has been revived from the void!")
                    .replace("{target}", targetData.getName()));
            plugin.getServer().broadcast(Component.text(msg));

            // Teleport revived player if online
            Player revivedPlayer = plugin.getServer().getPlayer(targetData.getUuid());
            // Looked up by UUID and teleported to the ritual centre only when online; otherwise
            // only the stored data and ban list change.
            if (revivedPlayer != null && revivedPlayer.isOnline()) {
                revivedPlayer.teleport(center);
                revivedPlayer.sendMessage(color(
                        "§5✦ §dYou have been revived by §5" + reviver.getName() + "§d!"));
            }
        }

        void cancel() {
            // Both fields are nulled after cleanup, so a second call does nothing.
            if (task != null) { task.cancel(); task = null; }
            if (bossBar != null) {
                reviver.hideBossBar(bossBar);
                bossBar = null;
            }
        }
    }

    private String color(String s) {
        // Turns & codes into section-sign codes; text that already uses § passes through
        // unchanged.
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
