/*
 * Tests the /revive ritual. A player spends one totem, one nether star and four diamond blocks to
 * start a timed ritual, shown by a boss bar, that unbans the target when it finishes. The
 * BeforeEach cuts the ritual to one second, 20 ticks, and the tick counts below rely on that.
 * ban() uses the admin command to set lives to 1 and then lands a killing hit, and give() hands
 * out whole item sets. The tests cover refusals, completion with its database record and cooldown,
 * and interruption by moving, changing world or quitting.
 */
package dev.pririvia.bodysteal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pririvia.bodysteal.model.PlayerData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.bukkit.BanList;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 13: the revive ritual. */
class ReviveTest extends PluginTest {

    @BeforeEach
    void shortRitual() {
        // JUnit runs the inherited enable before this method, so the plug-in and its config
        // already exist here.
        plugin.getConfig().set("revive.ritual-duration-seconds", 1);
    }

    private PlayerData ban(Player victim, Player killer) {
        run(server.getConsoleSender(), "bsadmin setlives " + victim.getName() + " 1");
        victim.damage(100, killer);
        return plugin.getPlayerDataManager().get(victim);
    }

    private void give(Player p, int sets) {
        p.getInventory().addItem(new ItemStack(Material.TOTEM_OF_UNDYING, sets), new ItemStack(Material.NETHER_STAR, sets),
                new ItemStack(Material.DIAMOND_BLOCK, 4 * sets));
    }

    private Location at(String world, double x) {
        return new Location(server.getWorld(world), x, 64, 0.5);
    }

    @Test
    void refusals() {
        Player alice = join("Alice"), bob = join("Bob");
        run(alice, "revive Nobody");
        run(alice, "revive Bob");
        // An unknown name and an online player who is not banned get the same refusal.
        assertEquals(2, seen("Alice").stream().filter(l -> l.contains("is not banned or not found")).count());

        ban(bob, alice);
        // 61 ticks passes the 60-tick delay, so Bob has been kicked.
        ticks(61);
        give(alice, 1);
        // Taking one diamond block leaves 3 of the 4 needed, and the refusal then lists all three
        // requirements.
        alice.getInventory().removeItem(new ItemStack(Material.DIAMOND_BLOCK));
        run(alice, "revive Bob");
        assertTrue(saw("Alice", "You need the ritual items!"));
        for (String item : new String[] {"TOTEM_OF_UNDYING x1", "NETHER_STAR x1", "DIAMOND_BLOCK x4"}) {
            assertTrue(saw("Alice", item), item);
        }

        alice.getInventory().addItem(new ItemStack(Material.DIAMOND_BLOCK));
        plugin.getConfig().set("revive.enabled", false);
        run(alice, "revive Bob");
        assertTrue(saw("Alice", "Revive system is disabled."));
        // A refusal because the system is disabled takes none of the items.
        assertTrue(alice.getInventory().containsAtLeast(new ItemStack(Material.DIAMOND_BLOCK), 4), "nothing taken");

        plugin.getConfig().set("revive.enabled", true);
        run(alice, "revive Bob");
        // One boss bar shows the ritual has started, and a second /revive while it runs is
        // refused.
        assertEquals(1, alice.getBossBars().size());
        run(alice, "revive Bob");
        assertTrue(saw("Alice", "You are already performing a ritual!"));
    }

    @Test
    void ritualRevivesBannedPlayer() throws Exception {
        Player alice = join("Alice"), bob = join("Bob");
        PlayerData data = ban(bob, alice);
        ticks(61);
        assertFalse(bob.isOnline());
        give(alice, 1);
        run(alice, "revive Bob");
        assertTrue(saw("CONSOLE", "A revive ritual has begun for Bob! (1s)"));
        assertTrue(saw("Alice", "bossbar: ✦ Reviving Bob..."));
        // An empty inventory string shows that the whole item set was used up.
        assertEquals("", alice.getInventory().toString(), "items taken");

        // The one-second ritual finishes on its 20th tick: Bob is still banned after 19.
        ticks(19);
        assertTrue(data.isBanned());
        ticks(1);
        assertFalse(data.isBanned());
        assertEquals(1, data.getLives());
        assertFalse(server.getBanList(BanList.Type.NAME).isBanned("Bob"));
        assertTrue(alice.getBossBars().isEmpty());
        assertTrue(saw("Alice", "Bob has been revived from the void!"));
        // Reading the SQLite file directly confirms the revive row holding both UUIDs, and that
        // Bob's lives of 1 were written to disk, not just held in memory.
        String db = "jdbc:sqlite:" + folder.resolve("plugins/BodySteal/bodysteal.db");
        try (Connection c = DriverManager.getConnection(db); ResultSet rs = c.createStatement().executeQuery(
                "SELECT (SELECT count(*) FROM revives WHERE target = '" + bob.getUniqueId() + "' AND reviver = '"
                        + alice.getUniqueId() + "'), (SELECT lives FROM players WHERE name = 'Bob')")) {
            rs.next();
            assertEquals(1, rs.getInt(1), "revive logged");
            assertEquals(1, rs.getInt(2), "saved");
        }

        // A second ritual right away is refused for the cooldown, Bob can join again, and his
        // single life persists through a restart.
        give(alice, 1);
        run(alice, "revive Bob");
        assertTrue(saw("Alice", "Revive cooldown: "));
        assertNotNull(join("Bob"));
        restart();
        assertEquals(1, plugin.getPlayerDataManager().get(bob.getUniqueId()).getLives());
    }

    @Test
    void movingAwayChangingWorldOrLeavingInterrupts() {
        Player alice = join("Alice"), carol = join("Carol");
        // Carol bypasses the ban, so she stays online and can be teleported when the ritual ends.
        carol.grant("bodysteal.bypass.ban");
        PlayerData data = ban(carol, alice);
        give(alice, 3);

        run(alice, "revive Carol");
        // Moving to x 5.6 breaks the ritual, while x 5.5 stays in range below. Changing world
        // breaks the second ritual, so two interruption messages are expected.
        alice.move(at("world", 5.6));
        ticks(1);
        alice.move(at("world", 0.5));
        run(alice, "revive Carol");
        alice.move(at("world_nether", 0.5));
        ticks(1);
        assertEquals(2, seen("Alice").stream().filter(l -> l.contains("Ritual interrupted! You moved too far.")).count());
        assertTrue(alice.getBossBars().isEmpty());

        Player dave = join("Dave");
        give(dave, 1);
        run(dave, "revive Carol");
        // Dave quits mid-ritual: his boss bar is hidden, and Carol is still banned after the full
        // 20 ticks.
        server.quit(dave);
        ticks(20);
        assertTrue(saw("Dave", "bossbar hidden"));
        assertTrue(data.isBanned());

        alice.move(at("world", 0.5));
        // Carol is moved to x 50 before the ritual starts. When it completes she is teleported to
        // the centre at x 0.5, where Alice started, not to where Alice stands at x 5.5.
        carol.teleport(at("world", 50));
        run(alice, "revive Carol");
        alice.move(at("world", 5.5));
        ticks(20);
        assertFalse(data.isBanned(), "5 blocks is still in range");
        assertEquals(0, carol.getLocation().distanceSquared(at("world", 0.5)), "teleported to the centre");
        assertTrue(saw("Carol", "You have been revived by Alice!"));
    }
}
