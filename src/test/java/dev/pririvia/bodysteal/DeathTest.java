/*
 * Runs the plug-in's death handling end to end: player kills, natural deaths, final deaths with
 * their bans and kicks, mob drops, picking parts up and the particle effects they give off. Each
 * test sets config keys on the live plug-in before it acts, then reads back player data, the Item
 * entities on the ground, the effects the world has recorded and the output lines each receiver
 * saw. The helpers all work on the world named "world": items() lists dropped Item entities, fx()
 * adds up the counts of recorded effects with one name, part() maps a dropped stack back to its
 * body-part type, and kill() spawns a mob and deals it 100 damage from a given player or from
 * null. Config changes take effect mid-test, so where they sit relative to the damage calls
 * matters.
 */
package dev.pririvia.bodysteal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pririvia.bodysteal.manager.PerformanceManager.Quality;
import dev.pririvia.bodysteal.model.BodyPartType;
import dev.pririvia.bodysteal.model.PlayerData;

import java.util.Date;
import java.util.List;

import org.bukkit.BanList;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Jobs 3 to 6 and 16: deaths, final death, mob drops, collecting parts and their effects. */
class DeathTest extends PluginTest {

    private World world() {
        return server.getWorld("world");
    }

    private List<Item> items() {
        return world().getEntities().stream().filter(e -> e instanceof Item).map(e -> (Item) e).toList();
    }

    /**
     * Adds up the counts rather than the entries, so one effect call that spawns 20 particles
     * gives 20. The name is matched against the effect's enum name().
     */
    private int fx(String name) {
        return world().getEffects().stream().filter(e -> e.name().equals(name)).mapToInt(World.Effect::count).sum();
    }

    private BodyPartType part(Item item) {
        return plugin.getBodyPartManager().getPartType(item.getItemStack());
    }

    /**
     * Passing null for by gives a death with no player killer, which the mob-drop test uses.
     */
    private void kill(EntityType type, Location at, Player by) {
        world().spawnEntity(at, type).damage(100, by);
    }

    @Test
    void playerKillCostsALifeDropsAFloatingPartAndCreditsTheKiller() {
        // With the threshold at COMMON, every player part's rarity is high enough for the "dropped
        // a" broadcast checked below.
        plugin.getConfig().set("body-parts.rare-announce-threshold", "COMMON");
        Player alice = join("Alice"), bob = join("Bob");
        alice.damage(100, bob);

        PlayerData a = plugin.getPlayerDataManager().get(alice), b = plugin.getPlayerDataManager().get(bob);
        // Four checks in one list: Alice falls from 8 to 7 lives with one death, and Bob gains one
        // kill and one stolen part.
        assertEquals(List.of(7, 1, 1, 1), List.of(a.getLives(), a.getTotalDeaths(), b.getTotalKills(), b.getPartsStolen()));
        assertEquals(1, items().size());
        Item item = items().get(0);
        BodyPartType p = part(item);
        // The dropped part is picked at random from these seven, so the messages below are built
        // from whichever one dropped.
        assertTrue(List.of(BodyPartType.HEAD, BodyPartType.HEART, BodyPartType.ARM, BodyPartType.LEG,
                BodyPartType.EYE, BodyPartType.RIB, BodyPartType.SOUL_FRAGMENT).contains(p), "" + p);
        // The part floats: gravity is off and it is held at exactly y 64.4.
        assertFalse(item.hasGravity());
        assertEquals(64.4, item.getLocation().getY(), 1e-9);
        // The part's own particle type is emitted 20 times, and one ENTITY_ITEM_PICKUP effect
        // plays alongside.
        assertEquals(20, fx(p.particle.name()));
        assertEquals(1, fx("ENTITY_ITEM_PICKUP"));
        assertTrue(saw("Bob", "chat: ✦ You stole Alice's " + p.displayName + "!"));
        assertTrue(saw("CONSOLE", "broadcast: ☠ Alice has lost their " + p.displayName + "! (7 lives remaining)"));
        // The message uses the rarity's display text without its first two characters.
        assertTrue(saw("Bob", "broadcast: ✦ Alice dropped a " + p.rarity.display.substring(2) + " body part: "
                + p.displayName + "!"));

        // The threshold goes up and the output is cleared before the second kill, so the last
        // check can only fail on a new broadcast; without forget() the first one would still
        // match.
        plugin.getConfig().set("body-parts.rare-announce-threshold", "LEGENDARY");
        forget();
        alice.damage(100, bob);
        assertEquals(6, a.getLives());
        assertEquals(2, b.getTotalKills());
        assertTrue(saw("CONSOLE", "(6 lives remaining)"));
        assertFalse(saw("CONSOLE", "dropped a"), "no player part reaches LEGENDARY");
    }

    @Test
    void naturalDeathCostsNothingUnlessConfigured() {
        Player alice = join("Alice");
        PlayerData a = plugin.getPlayerDataManager().get(alice);
        // A death with no damage source: setHealth(0) and then sourceless damage leave lives,
        // deaths and the ground unchanged under the default config.
        alice.setHealth(0);
        alice.damage(100);
        assertEquals(8, a.getLives());
        assertEquals(0, a.getTotalDeaths());
        assertTrue(items().isEmpty());
        assertFalse(saw("CONSOLE", "has lost"));

        // With this key set, the same sourceless death now costs a life (8 to 7), counts a death
        // and drops one part.
        plugin.getConfig().set("lives.natural-death-removes-part", true);
        alice.setHealth(0);
        assertEquals(7, a.getLives());
        assertEquals(1, a.getTotalDeaths());
        assertEquals(1, items().size());
        assertTrue(saw("CONSOLE", "(7 lives remaining)"));

        plugin.getConfig().set("lives.natural-death-removes-part", false);
        // After the key is reset, a zombie as the damager still counts as a killer, so lives go 7
        // to 6 and a second part lies on the ground.
        alice.damage(100, world().spawnEntity(alice.getLocation(), EntityType.ZOMBIE));
        assertEquals(6, a.getLives(), "a mob kill is no natural death");
        assertEquals(2, items().size());
    }

    @Test
    void finalDeathBroadcastsBansAndKicksAfter60Ticks() {
        Player alice = join("Alice"), bob = join("Bob");
        PlayerData a = plugin.getPlayerDataManager().get(alice);
        // With one life left, this kill is the final death.
        a.setLives(1);
        alice.damage(100, bob);

        assertTrue(saw("CONSOLE", "broadcast: ⚰ THE SOUL OF Alice HAS BEEN CONSUMED ⚰"));
        assertTrue(saw("Bob", "title: ☠ Alice / Their soul has been consumed"));
        assertTrue(saw("Alice", "title: ☠ Alice / Their soul has been consumed"));
        assertEquals(1, fx("ENTITY_WITHER_DEATH"));
        assertTrue(a.isBanned());
        // Under the default ban type the ban is permanent: the stored expiry is -1 and the
        // ban-list entry has no expiry date.
        assertEquals(-1, a.getBanExpiry());
        assertNull(server.getBanList(BanList.Type.NAME).getBanEntry("Alice").expires(), "permanent");

        // The kick comes exactly 60 ticks after the death: Alice is still online after 59 ticks
        // and gone after the 60th.
        ticks(59);
        assertTrue(alice.isOnline());
        ticks(1);
        assertFalse(alice.isOnline());
        assertTrue(saw("Alice", "kicked: Your soul has been consumed."));
        // join returns null when the login is refused, and the refusal text is recorded under
        // Alice's name.
        assertNull(join("Alice"));
        assertTrue(saw("Alice", "refused: Your soul has been consumed. No lives remaining."));
    }

    @Test
    void temporaryBanLastsConfiguredDaysAndBypassOnlyMarksBanned() {
        plugin.getConfig().set("lives.ban-type", "TEMPORARY");
        plugin.getConfig().set("lives.temp-ban-duration", 2);
        Player alice = join("Alice"), bob = join("Bob"), carol = join("Carol");
        // Carol holds the bypass permission, so her final death marks her banned in plug-in data
        // but adds no ban-list entry and no kick.
        carol.grant("bodysteal.bypass.ban");
        PlayerData a = plugin.getPlayerDataManager().get(alice), c = plugin.getPlayerDataManager().get(carol);
        a.setLives(1);
        c.setLives(1);
        // Two days is 2 × 86,400,000 = 172,800,000 ms. Adding it to the clock read just before and
        // just after the kills brackets the expiry the TEMPORARY ban must get.
        long before = System.currentTimeMillis() + 2 * 86_400_000L;
        alice.damage(100, bob);
        carol.damage(100, bob);
        long after = System.currentTimeMillis() + 2 * 86_400_000L;

        Date expires = server.getBanList(BanList.Type.NAME).getBanEntry("Alice").expires();
        assertTrue(expires.getTime() >= before && expires.getTime() <= after, "" + expires);
        assertEquals(expires.getTime(), a.getBanExpiry());
        assertTrue(c.isBanned());
        assertNull(server.getBanList(BanList.Type.NAME).getBanEntry("Carol"));
        // After the 60-tick delay Alice has been kicked, but Carol is still online.
        ticks(60);
        assertFalse(alice.isOnline());
        assertTrue(carol.isOnline());
        assertFalse(saw("Carol", "kicked"));
    }

    @Test
    void mobKilledByPlayerDropsItsMappedPart() {
        // A drop chance of 1.0 makes every qualifying mob kill drop a part, which removes the
        // randomness.
        plugin.getConfig().set("body-parts.mob-drop-chance", 1.0);
        plugin.getConfig().set("body-parts.rare-announce-threshold", "LEGENDARY");
        Player alice = join("Alice");
        Location at = new Location(world(), 3, 64, 0);
        kill(EntityType.WARDEN, at, alice);
        assertEquals(1, items().size());
        Item heart = items().get(0);
        assertEquals(BodyPartType.WARDEN_HEART, part(heart));
        assertFalse(heart.hasGravity());
        assertEquals(64.4, heart.getLocation().getY(), 1e-9);
        // The warden's part uses SCULK_SOUL and, like a player part, emits 20 particles at this
        // quality.
        assertEquals(20, fx("SCULK_SOUL"));
        assertTrue(saw("CONSOLE", "broadcast: ✦ WARDEN dropped a Legendary body part: Warden Heart!"));
        // Removing each checked item keeps items().get(0) pointing at the next drop.
        heart.remove();

        forget();
        kill(EntityType.SPIDER, at, alice);
        assertEquals(BodyPartType.SPIDER_FANG, part(items().get(0)));
        assertFalse(saw("CONSOLE", "dropped a"), "UNCOMMON is below LEGENDARY");
        items().get(0).remove();

        // The final empty check covers all three kills. A zombie killed by Alice drops no part
        // here, a spider with no player killer drops none, and a chance of 0.0 stops the spider's
        // drop.
        kill(EntityType.ZOMBIE, at, alice);
        kill(EntityType.SPIDER, at, null);
        plugin.getConfig().set("body-parts.mob-drop-chance", 0.0);
        kill(EntityType.SPIDER, at, alice);
        assertTrue(items().isEmpty());
    }

    @Test
    void pickingUpAFloatingPartAddsItAndEndsItsAnimation() {
        plugin.getConfig().set("body-parts.mob-drop-chance", 1.0);
        Player alice = join("Alice");
        PlayerData a = plugin.getPlayerDataManager().get(alice);
        kill(EntityType.CHICKEN, alice.getLocation(), alice);
        // Clearing the effects leaves only the floating animation: over 10 ticks it emits 6 CLOUD
        // particles, 3 every 5 ticks.
        world().getEffects().clear();
        ticks(10);
        assertEquals(6, fx("CLOUD"), "3 particles every 5 ticks");

        // The pickup moves the part into the plug-in's own inventory list and sends the equip
        // hint.
        assertNotNull(alice.pickUpNearest());
        assertEquals(List.of(BodyPartType.CHICKEN_WING), a.getInventory());
        assertTrue(saw("Alice", "chat: ✦ You picked up Chicken Wing! Use /bs gui to equip it."));
        // Once the part is picked up its animation stops, so 10 more ticks record no CLOUD.
        world().getEffects().clear();
        ticks(10);
        assertEquals(0, fx("CLOUD"));

        forget();
        // An ordinary stone item is still picked up, but it is not a part, so the part list stays
        // at one entry and no message is sent.
        world().dropItem(alice.getLocation(), new ItemStack(Material.STONE));
        assertNotNull(alice.pickUpNearest());
        assertEquals(1, a.getInventory().size());
        assertFalse(saw("Alice", "picked up"));
    }

    @Test
    void effectsScaleWithQualityAreCappedAndNeedANearbyPlayer() {
        plugin.getConfig().set("body-parts.mob-drop-chance", 1.0);
        Player alice = join("Alice");
        Location near = alice.getLocation();
        // Holding 16 TPS for 100 ticks drives the performance manager down to MEDIUM quality.
        server.setTPS(16);
        ticks(100);
        assertEquals(Quality.MEDIUM, plugin.getPerformanceManager().getQuality());
        kill(EntityType.WARDEN, near, alice);
        // At MEDIUM the warden part emits 10 SCULK_SOUL particles instead of 20, together with 7
        // DUST.
        assertEquals(10, fx("SCULK_SOUL"));
        assertEquals(7, fx("DUST"));

        world().getEffects().clear();
        // A per-player cap of 4 clips both effects to 4.
        plugin.getConfig().set("performance.max-particles-per-player", 4);
        kill(EntityType.WARDEN, near, alice);
        assertEquals(4, fx("SCULK_SOUL"));
        assertEquals(4, fx("DUST"));

        world().getEffects().clear();
        // A drop at x 100 has no player near it. Over 10 ticks nothing is recorded beyond x 50 and
        // no pickup effect plays, even though three parts now lie on the ground.
        kill(EntityType.WARDEN, new Location(world(), 100, 64, 0), alice);
        ticks(10);
        assertEquals(3, items().size());
        assertTrue(world().getEffects().stream().noneMatch(e -> e.at().getX() > 50), "" + world().getEffects());
        assertEquals(0, fx("ENTITY_ITEM_PICKUP"));

        // At 10 TPS held for 100 ticks, even a fresh drop next to Alice produces no effects at
        // all.
        server.setTPS(10);
        ticks(100);
        world().getEffects().clear();
        kill(EntityType.WARDEN, near, alice);
        ticks(10);
        assertTrue(world().getEffects().isEmpty(), "" + world().getEffects());

        // Back at 20 TPS, the floating parts near Alice emit SCULK_SOUL again within 5 ticks.
        // After the effect engine shuts down, 10 ticks record nothing.
        server.setTPS(20);
        ticks(100);
        world().getEffects().clear();
        ticks(5);
        assertTrue(fx("SCULK_SOUL") > 0);
        plugin.getEffectEngine().shutdown();
        world().getEffects().clear();
        ticks(10);
        assertTrue(world().getEffects().isEmpty(), "" + world().getEffects());
    }
}
