/*
 * Turns deaths into body-part drops and drives the lives system. A player death costs the victim a
 * life unless it is natural and configured as harmless. It then rolls a part that floats at the
 * death spot, credits and messages a killing player, and broadcasts the loss. Reaching zero lives
 * starts the final-death sequence: effects, a title for everyone, a banned flag on the data, a
 * name ban and a delayed kick. Mob deaths credited to a player may roll a mob part instead, and
 * both paths share the rare-drop announcement check and colour formatting.
 */
package dev.pririvia.bodysteal.listener;

import dev.pririvia.bodysteal.BodyStealPlugin;
import dev.pririvia.bodysteal.model.BodyPartType;
import dev.pririvia.bodysteal.model.PlayerData;

import java.time.Duration;
import java.time.Instant;
import java.util.Date;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.BanList;
import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

public class DeathListener implements Listener {

    private final BodyStealPlugin plugin;

    public DeathListener(BodyStealPlugin plugin) {
        this.plugin = plugin;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Player death
    // ─────────────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        PlayerData victimData = plugin.getPlayerDataManager().get(victim);
        if (victimData == null) return;

        // When no player is credited, the damage source's causing entity is used, so a mob kill is
        // still identified.
        Entity killer = victim.getKiller() != null ? victim.getKiller() : event.getDamageSource().getCausingEntity();
        boolean killedByPlayer  = killer instanceof Player;
        boolean killedByMob     = killer instanceof LivingEntity && !(killer instanceof Player);
        // A killer that is absent or not a living entity counts as natural.
        boolean naturalDeath    = !killedByPlayer && !killedByMob;

        // Natural death handling
        boolean naturalRemoves = plugin.getConfig().getBoolean("lives.natural-death-removes-part", false);
        // With the default of false, natural deaths return before any counter changes.
        if (naturalDeath && !naturalRemoves) {
            // Just respawn, no part removal
            return;
        }

        // Decrement life
        victimData.incrementDeaths();
        victimData.removeLife();

        // Roll a random body part
        BodyPartType droppedPart = plugin.getBodyPartManager().rollPlayerPart();
        // The victim's id and name are passed as the owner, while mob drops pass a null id.
        plugin.getBodyPartManager().spawnFloatingPart(victim.getLocation(), droppedPart, victim.getUniqueId(), victim.getName());

        // Play death effect
        plugin.getEffectEngine().playDeathDropEffect(victim.getLocation(), droppedPart);

        // Broadcast rare drops
        if (shouldAnnounce(droppedPart)) {
            broadcastRareDrop(victim.getName(), droppedPart);
        }

        // Credit and notify the killing player
        if (killedByPlayer) {
            Player killerPlayer = (Player) killer;
            PlayerData killerData = plugin.getPlayerDataManager().get(killerPlayer);
            if (killerData != null) {
                killerData.incrementKills();
                killerData.incrementPartsStolen();
            }
            // The prefix is concatenated before the placeholders are replaced, and the replace
            // calls bind only to the template, so placeholders inside the prefix are left
            // untouched.
            killerPlayer.sendMessage(color(plugin.getConfig().getString("messages.prefix", "")
                    + plugin.getConfig().getString("messages.part-stolen",
                            "§5✦ §dYou stole §5{victim}§7's §d{part}§7!")
                            .replace("{victim}", victim.getName())
                            .replace("{part}", droppedPart.displayName)));
        }

        // Broadcast death
        String deathMsg = color(plugin.getConfig().getString("messages.prefix", "")
                + plugin.getConfig().getString("messages.death-broadcast",
                        "§4§l☠ §c{victim} §7has lost their §c{part}§7! §8({lives} lives remaining)")
                        .replace("{victim}", victim.getName())
                        .replace("{part}", droppedPart.displayName)
                        .replace("{lives}", String.valueOf(victimData.getLives())));
        // Lives are read after removeLife, so a victim dropping from 3 to 2 is announced with 2
        // remaining.
        plugin.getServer().broadcast(Component.text(deathMsg));

        // Check for permanent death
        if (victimData.getLives() <= 0) {
            // The final death runs after the loss broadcast, so that message is sent first.
            handleFinalDeath(victim, victimData);
        }
    }

    // ── Permanent final death ─────────────────────────────────────────────────

    private void handleFinalDeath(Player victim, PlayerData data) {
        plugin.getEffectEngine().playFinalDeathEffect(victim.getLocation());

        String msg = color(plugin.getConfig().getString("messages.final-death",
                "§0§l⚰ §4§lTHE SOUL OF §c§l{victim} §4§lHAS BEEN CONSUMED §0§l⚰")
                .replace("{victim}", victim.getName()));

        plugin.getServer().broadcast(Component.text(msg).decoration(TextDecoration.BOLD, true));

        Title title = Title.title(
                Component.text("☠ " + victim.getName()).color(NamedTextColor.DARK_RED).decorate(TextDecoration.BOLD),
                Component.text("Their soul has been consumed").color(NamedTextColor.GRAY),
                Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(4), Duration.ofMillis(1000))
        );
        plugin.getServer().getOnlinePlayers().forEach(p -> p.showTitle(title));

        // The banned flag is set before the permission check, so bypass holders are still marked
        // in their data but get no server ban or kick.
        data.setBanned(true);
        if (victim.hasPermission("bodysteal.bypass.ban")) return;

        String banType = plugin.getConfig().getString("lives.ban-type", "PERMANENT");
        // Any value other than TEMPORARY, in any case, falls through to a permanent ban.
        if (banType.equalsIgnoreCase("TEMPORARY")) {
            int days = plugin.getConfig().getInt("lives.temp-ban-duration", 7);
            // With the default of 7 days, the expiry is one week from now, and the same epoch
            // millis are stored in the player data so both records agree.
            Date expiry = Date.from(Instant.now().plus(Duration.ofDays(days)));
            data.setBanExpiry(expiry.getTime());
            plugin.getServer().getBanList(BanList.Type.NAME)
                    .addBan(victim.getName(), "§4Your soul has been consumed. No lives remaining.", expiry, "BodySteal SMP");
        } else {
            // A null expiry makes the name ban permanent.
            plugin.getServer().getBanList(BanList.Type.NAME)
                    .addBan(victim.getName(), "§4Your soul has been consumed. No lives remaining.", (Date) null, "BodySteal SMP");
        }

        // Kick after a short delay
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // The kick runs 60 ticks (about three seconds at 20 ticks per second) later, so the
            // title and effects show first. The online check covers a victim who left in the
            // meantime.
            if (victim.isOnline()) {
                victim.kickPlayer(color("§4§lYour soul has been consumed.\n§7You have no lives remaining.\n\n§5Use §d/revive §5to be brought back."));
            }
        }, 60L);
    }

    // ── Mob death (world drops) ───────────────────────────────────────────────

    @EventHandler(priority = EventPriority.NORMAL)
    public void onMobDeath(EntityDeathEvent event) {
        if (event.getEntity() instanceof Player) return;
        // Player deaths go through onPlayerDeath, and mob parts drop only from kills credited to a
        // player.
        if (event.getEntity().getKiller() == null) return; // must have been killed by a player

        BodyPartType part = plugin.getBodyPartManager().rollMobPart(event.getEntity().getType());
        // A null roll means no part drops for this death, so nothing is spawned or announced.
        if (part == null) return;

        // Mob drops have no owner id, and the entity type name serves as the source label in both
        // the drop and the broadcast.
        plugin.getBodyPartManager().spawnFloatingPart(
                event.getEntity().getLocation(), part, null, event.getEntity().getType().name());

        plugin.getEffectEngine().playDeathDropEffect(event.getEntity().getLocation(), part);

        if (shouldAnnounce(part)) {
            broadcastRareDrop(event.getEntity().getType().name(), part);
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private boolean shouldAnnounce(BodyPartType part) {
        if (!plugin.getConfig().getBoolean("body-parts.announce-rare-drops", true)) return false;
        String threshold = plugin.getConfig().getString("body-parts.rare-announce-threshold", "RARE");
        try {
            BodyPartType.Rarity minRarity = BodyPartType.Rarity.valueOf(threshold);
            // A part qualifies when its rarity is declared at or after the threshold constant, so
            // the threshold depends on the declaration order of the Rarity constants.
            return part.rarity.ordinal() >= minRarity.ordinal();
        } catch (Exception e) {
            // valueOf is case-sensitive and throws on an unknown name, which turns announcements
            // off instead of failing the whole death event.
            return false;
        }
    }

    private void broadcastRareDrop(String source, BodyPartType part) {
        // The rarity's colour code comes before its display name, so the label shows in that
        // rarity's colour.
        plugin.getServer().broadcast(Component.text(color(
                "§5✦ §d" + source + " §7dropped a " + part.rarity.colorCode + part.rarity.display
                + " §7body part: §d" + part.displayName + "§7!")));
    }

    private String color(String s) {
        // Translates '&' codes into section-sign codes, while text that already uses the section
        // sign passes through as it is.
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
