package dev.pririvia.bodysteal.listener;

import dev.pririvia.bodysteal.BodyStealPlugin;
import dev.pririvia.bodysteal.model.BodyPartType;
import dev.pririvia.bodysteal.model.PlayerData;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

    private final BodyStealPlugin plugin;

    public PlayerListener(BodyStealPlugin plugin) {
        this.plugin = plugin;
    }

    // ── Join / quit ───────────────────────────────────────────────────────────

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // The name is written on every join, so a renamed player is found under the new name and
        // the record is saved at the next save.
        plugin.getPlayerDataManager().getOrCreate(player).setName(player.getName());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        PlayerData data = plugin.getPlayerDataManager().get(event.getPlayer());
        if (data == null) return;
        // Saved off the main thread; the data stays in the manager for offline lookups.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            plugin.getDatabaseManager().savePlayer(data);
        });
    }

    // ── Part pickup ───────────────────────────────────────────────────────────

    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        BodyPartType part = plugin.getBodyPartManager().getPartType(event.getItem().getItemStack());
        if (part == null) return;
        PlayerData data = plugin.getPlayerDataManager().get(player);
        if (data == null) return;
        data.addPart(part);
        player.sendMessage(color("§5✦ §dYou picked up " + part.rarity.colorCode + part.displayName
                + "§d! §7Use §5/bs gui §7to equip it."));
    }

    private String color(String s) {
        // Only '&' codes are translated; '§' codes already in the text pass through unchanged.
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
