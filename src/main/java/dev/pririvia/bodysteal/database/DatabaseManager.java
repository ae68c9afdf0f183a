/*
 * Stores each player's record as one row of a SQLite players table and appends a row to a revives
 * table for each logged revive, all through a one-connection HikariCP pool. init must run first,
 * because it builds the pool every other method borrows from and creates both tables if they are
 * absent. savePlayer writes a full row and loadAllPlayers reads every row back into PlayerData,
 * and both clear the record's dirty flag so saveAllSync only rewrites records changed since. Save
 * and revive-log failures are logged, while setup and load failures throw.
 */
package dev.pririvia.bodysteal.database;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import dev.pririvia.bodysteal.BodyStealPlugin;
import dev.pririvia.bodysteal.model.BodyPartType;
import dev.pririvia.bodysteal.model.PlayerData;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * Keeps player records and the revive log in bodysteal.db, a SQLite file in the plugin folder,
 * reached through a HikariCP pool.
 */
public class DatabaseManager {

    private final BodyStealPlugin plugin;
    /**
     * Null until init runs, so every query method needs init to have been called first.
     */
    private HikariDataSource dataSource;

    public DatabaseManager(BodyStealPlugin plugin) {
        this.plugin = plugin;
    }

    // ─── Setup ───────────────────────────────────────────────────────────────
    /**
     * Throws on failure, so onEnable disables the plugin.
     */
    public void init() {
        File folder = plugin.getDataFolder();
        // mkdirs returns false when the folder already exists, which is the normal case after the
        // first start, so the result is not needed.
        folder.mkdirs();

        HikariConfig config = new HikariConfig();
        config.setJdbcUrl("jdbc:sqlite:" + new File(folder, "bodysteal.db").getAbsolutePath());
        // SQLite takes one writer at a time, so a single connection queues every query.
        config.setMaximumPoolSize(1);
        config.setPoolName("BodySteal");
        dataSource = new HikariDataSource(config);

        // Both statements use IF NOT EXISTS, so running init against an existing file keeps the
        // stored rows.
        try (Connection c = dataSource.getConnection(); Statement st = c.createStatement()) {
            // parts is a comma-separated list of BodyPartType names, in inventory order.
            st.executeUpdate("CREATE TABLE IF NOT EXISTS players ("
                    + "uuid TEXT PRIMARY KEY, name TEXT, lives INTEGER, parts TEXT, equipped_part TEXT, "
                    + "soul_energy INTEGER, banned INTEGER, ban_expiry INTEGER, "
                    + "kills INTEGER, deaths INTEGER, parts_stolen INTEGER)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS revives ("
                    + "target TEXT, reviver TEXT, time INTEGER)");
        } catch (SQLException e) {
            throw new RuntimeException("Could not create the database tables", e);
        }
    }

    public void close() {
        if (dataSource != null) dataSource.close();
    }

    // ─── Players ─────────────────────────────────────────────────────────────
    /**
     * Writes the whole record over any stored row and clears its dirty flag. Errors are logged,
     * not thrown.
     */
    public void savePlayer(PlayerData data) {
        // INSERT OR REPLACE, keyed on the uuid primary key, makes this an upsert: the first save
        // inserts a row, and later saves replace the whole row.
        String sql = "INSERT OR REPLACE INTO players (uuid, name, lives, parts, equipped_part, soul_energy, "
                + "banned, ban_expiry, kills, deaths, parts_stolen) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // May run on an async task from a quit event or on the caller's thread from saveAllSync.
        // With a pool of one, getConnection blocks until the connection is free, so these calls
        // take turns.
        try (Connection c = dataSource.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, data.getUuid().toString());
            ps.setString(2, data.getName());
            ps.setInt(3, data.getLives());
            // Parts are joined in inventory order with duplicates kept. For example, [HEART,
            // HEART, RABBIT_FOOT] becomes "HEART,HEART,RABBIT_FOOT", and an empty inventory gives
            // an empty string.
            ps.setString(4, data.getInventory().stream().map(Enum::name).collect(Collectors.joining(",")));
            // No equipped part is stored as SQL NULL, which loadAllPlayers reads back as no part.
            ps.setString(5, data.getEquippedPart() != null ? data.getEquippedPart().name() : null);
            ps.setInt(6, data.getSoulEnergy());
            // SQLite has no boolean type, so the flag lands in the INTEGER column as 1 or 0.
            ps.setBoolean(7, data.isBanned());
            ps.setLong(8, data.getBanExpiry());
            ps.setInt(9, data.getTotalKills());
            ps.setInt(10, data.getTotalDeaths());
            ps.setInt(11, data.getPartsStolen());
            ps.executeUpdate();
            // Cleared only after the update succeeds, so a record whose save failed stays dirty
            // and is picked up again by the next saveAllSync.
            data.clearDirty();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Could not save player " + data.getName(), e);
        }
    }

    /**
     * Every stored player, rebuilt through the setters and then marked clean.
     */
    public List<PlayerData> loadAllPlayers() {
        List<PlayerData> list = new ArrayList<>();
        try (Connection c = dataSource.getConnection();
             PreparedStatement ps = c.prepareStatement("SELECT * FROM players");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                // Lives come from the row here, not from lives.max-lives as they do for a new
                // player.
                PlayerData d = new PlayerData(UUID.fromString(rs.getString("uuid")),
                        rs.getString("name"), rs.getInt("lives"));
                String parts = rs.getString("parts");
                // An empty string means no parts.
                if (parts != null && !parts.isEmpty()) {
                    // Each name goes through valueOf. A name that matches no BodyPartType throws
                    // IllegalArgumentException, which passes the SQLException handler below and
                    // leaves the method.
                    for (String p : parts.split(",")) d.addPart(BodyPartType.valueOf(p));
                }
                String equipped = rs.getString("equipped_part");
                if (equipped != null) d.setEquippedPart(BodyPartType.valueOf(equipped));
                d.setSoulEnergy(rs.getInt("soul_energy"));
                d.setBanned(rs.getBoolean("banned"));
                d.setBanExpiry(rs.getLong("ban_expiry"));
                d.setTotalKills(rs.getInt("kills"));
                d.setTotalDeaths(rs.getInt("deaths"));
                d.setPartsStolen(rs.getInt("parts_stolen"));
                // Whatever the setters flagged is cleared, so records that were just loaded are
                // not written back by saveAllSync.
                d.clearDirty();
                list.add(d);
            }
        } catch (SQLException e) {
            // Rethrown unchecked so the failure reaches the caller, and rows read before the error
            // are discarded with the list.
            throw new RuntimeException("Could not load player data", e);
        }
        return list;
    }

    // ─── Revives ─────────────────────────────────────────────────────────────
    public void logRevive(UUID target, UUID reviver) {
        try (Connection c = dataSource.getConnection();
             PreparedStatement ps = c.prepareStatement("INSERT INTO revives (target, reviver, time) VALUES (?, ?, ?)")) {
            ps.setString(1, target.toString());
            ps.setString(2, reviver.toString());
            // The time is in epoch milliseconds and taken when the row is written.
            ps.setLong(3, System.currentTimeMillis());
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Could not log revive of " + target, e);
        }
    }
}
