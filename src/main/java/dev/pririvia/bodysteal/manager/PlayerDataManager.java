package dev.pririvia.bodysteal.manager;

import dev.pririvia.bodysteal.BodyStealPlugin;
import dev.pririvia.bodysteal.model.PlayerData;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Holds every known player's data, online or not, keyed by UUID. Quit saves read it from another
 * thread, hence the concurrent map.
 */
public class PlayerDataManager {

    private final BodyStealPlugin plugin;
    private final Map<UUID, PlayerData> players = new ConcurrentHashMap<>();

    public PlayerDataManager(BodyStealPlugin plugin) {
        this.plugin = plugin;
    }

    public void init() {
        for (PlayerData d : plugin.getDatabaseManager().loadAllPlayers()) players.put(d.getUuid(), d);
    }

    // ─── Lookup ──────────────────────────────────────────────────────────────
    public PlayerData get(UUID uuid)          { return players.get(uuid); }
    public PlayerData get(Player player)      { return players.get(player.getUniqueId()); }
    public Collection<PlayerData> getAll()    { return players.values(); }

    /**
     * A player never seen before starts with lives.max-lives.
     */
    public PlayerData getOrCreate(Player player) {
        return players.computeIfAbsent(player.getUniqueId(), id ->
                new PlayerData(id, player.getName(), plugin.getConfig().getInt("lives.max-lives", 8)));
    }

    // ─── Saving ──────────────────────────────────────────────────────────────
    /**
     * Runs on the calling thread. savePlayer clears each dirty flag it writes.
     */
    public void saveAllSync() {
        for (PlayerData d : players.values()) {
            if (d.isDirty()) plugin.getDatabaseManager().savePlayer(d);
        }
    }
}
