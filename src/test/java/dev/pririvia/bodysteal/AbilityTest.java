/*
 * Exercises the ability system end to end through PluginTest. Players join, get an equipped part
 * and Soul Energy set directly on their PlayerData, then sneak and right-click to fire the active.
 * Assertions check the energy, lives and cooldown left on the record, the potion effects and
 * velocities on players and mobs, and the chat and action bar lines each player saw. Some tests
 * rewrite config.yml as text and run bsadmin reload so the plugin reads the new values. Time
 * passes only through ticks, so timings such as the one-second passive are checked exactly.
 */
package dev.pririvia.bodysteal;

import static dev.pririvia.bodysteal.model.BodyPartType.*;
import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pririvia.bodysteal.model.BodyPartType;
import dev.pririvia.bodysteal.model.PlayerData;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** Jobs 9 to 12: actives, passives and the action bar, wall cling, soul energy. */
class AbilityTest extends PluginTest {

    /**
     * Matches type and amplifier exactly, so level II of an effect is amplifier 1 and does not
     * satisfy a check for 0.
     */
    private boolean has(LivingEntity e, PotionEffectType t, int amp) {
        return e.getActivePotionEffects().stream().anyMatch(x -> x.getType() == t && x.getAmplifier() == amp);
    }

    /**
     * Plain text replacement with no check that from occurs, so a mistyped key leaves the file
     * unchanged. The change only takes effect after bsadmin reload.
     */
    private void editConfig(String from, String to) throws Exception {
        Path config = folder.resolve("plugins/BodySteal/config.yml");
        Files.writeString(config, Files.readString(config).replace(from, to));
    }

    @Test
    void onlySneakingMainHandRightClickWithoutAPartInHandFires() {
        Player alice = join("Alice");
        PlayerData d = plugin.getPlayerDataManager().get(alice);
        d.setEquippedPart(WARDEN_HEART);
        d.setSoulEnergy(100);
        // Each attempt here misses one condition: first not sneaking, then a left click, then the
        // off hand, then holding the part item from givepart. None of them may start the cooldown
        // or take energy.
        alice.interact(Action.RIGHT_CLICK_AIR);
        alice.setSneaking(true);
        alice.interact(Action.LEFT_CLICK_AIR);
        server.getPluginManager().callEvent(
                new PlayerInteractEvent(alice, Action.RIGHT_CLICK_AIR, EquipmentSlot.OFF_HAND));
        run(server.getConsoleSender(), "bsadmin givepart Alice HEART");
        alice.interact(Action.RIGHT_CLICK_AIR);
        assertFalse(d.isAbilityOnCooldown(WARDEN_HEART));
        assertEquals(100, d.getSoulEnergy());

        // A stick is not a part, so the same click now fires and takes WARDEN_HEART's 20 energy,
        // from 100 to 80.
        alice.getInventory().setItemInMainHand(new ItemStack(Material.STICK));
        alice.interact(Action.RIGHT_CLICK_BLOCK);
        assertTrue(d.isAbilityOnCooldown(WARDEN_HEART));
        assertEquals(80, d.getSoulEnergy());
    }

    @Test
    void activeIsRefusedOnCooldownShortOfEnergyOrLivesElseCharged() {
        Player alice = join("Alice");
        PlayerData d = plugin.getPlayerDataManager().get(alice);
        d.setEquippedPart(WITHER_BONE);
        d.setSoulEnergy(100);
        d.setLives(2);
        alice.setSneaking(true);
        // Wither Bone costs one life and 20 energy here. That takes lives from 2 to 1 and energy
        // from 100 to 80, and starts a cooldown of over 19 seconds.
        alice.interact(Action.RIGHT_CLICK_AIR);
        assertEquals(1, d.getLives());
        assertEquals(80, d.getSoulEnergy());
        assertTrue(d.getAbilityCooldownRemaining(WITHER_BONE) > 19_000);
        assertTrue(saw("Alice", "Ability used! -1 live (1 remaining)"));

        alice.interact(Action.RIGHT_CLICK_AIR);
        assertTrue(saw("Alice", "actionbar: ⏳ Wither Bone on cooldown: "));
        // With the cooldown cleared, one life is not enough for the one-life cost, so the refusal
        // leaves lives and energy as they were.
        d.setAbilityCooldown(WITHER_BONE, 0);
        alice.interact(Action.RIGHT_CLICK_AIR);
        assertTrue(saw("Alice", "actionbar: ✦ Not enough lives to use Wither Bone! (costs 1 lives)"));
        assertEquals(1, d.getLives());
        assertEquals(80, d.getSoulEnergy());

        // Lives are restored but energy is one short of the 20 cost, so the ability is refused
        // before any cooldown is set.
        d.setLives(8);
        d.setSoulEnergy(19);
        alice.interact(Action.RIGHT_CLICK_AIR);
        assertTrue(saw("Alice", "actionbar: ✦ Not enough Soul Energy!"));
        assertEquals(8, d.getLives());
        assertEquals(19, d.getSoulEnergy());
        assertFalse(d.isAbilityOnCooldown(WITHER_BONE));
    }

    @Test
    void aLifeCostTakingTheLastLifeKills() throws Exception {
        // The text edits give ENDERMAN_EYE a one-life cost and make natural deaths take a part,
        // and the reload makes the plugin read them.
        editConfig("WARDEN_HEART: 0", "ENDERMAN_EYE: 1");
        editConfig("natural-death-removes-part: false", "natural-death-removes-part: true");
        run(server.getConsoleSender(), "bsadmin reload");
        Player alice = join("Alice");
        PlayerData d = plugin.getPlayerDataManager().get(alice);
        d.setEquippedPart(ENDERMAN_EYE);
        d.setSoulEnergy(100);
        d.setLives(2);
        alice.setHealth(4);
        alice.getWorld().getBlockAt(0, 64, 10).setType(Material.WATER);
        alice.setSneaking(true);
        alice.interact(Action.RIGHT_CLICK_AIR);
        // Paying the cost ends at zero lives, which counts as a final death: the player is banned
        // and the console sees the broadcast.
        assertTrue(saw("Alice", "Ability used! -1 live (0 remaining)"));
        assertEquals(0, d.getLives());
        assertTrue(d.isBanned());
        assertTrue(saw("CONSOLE", "THE SOUL OF Alice HAS BEEN CONSUMED"));
    }

    @Test
    void everyActiveActs() {
        Player alice = join("Alice"), bob = join("Bob");
        World w = alice.getWorld();
        // Bob stands about 14 blocks away for the WOLF_CLAW check, which expects Strength on him
        // as well as Speed on Alice.
        bob.teleport(new Location(w, 14.5, 64, 0.5));
        PlayerData d = plugin.getPlayerDataManager().get(alice);
        alice.setSneaking(true);
        LivingEntity mob = null;
        // Covers every active part in one run. Between parts the previous zombie is removed, a
        // fresh one is spawned three blocks ahead and velocity is reset, so each check sees only
        // that part's effect.
        for (BodyPartType p : new BodyPartType[] {BLAZE_ROD, TURTLE_SHELL, PHANTOM_WING, WOLF_CLAW, IRON_GOLEM_FIST,
                WARDEN_HEART, CREEPER_CORE, SPIDER_FANG, GUARDIAN_EYE, DRAGON_CORE, WITHER_BONE, RABBIT_FOOT,
                BEE_WING, ENDERMAN_EYE}) {
            if (mob != null) mob.remove();
            mob = w.spawnEntity(alice.getLocation().add(0, 1, 3), EntityType.ZOMBIE);
            alice.setVelocity(new Vector(0, 0, 0));
            d.setEquippedPart(p);
            d.setSoulEnergy(100);
            alice.interact(Action.RIGHT_CLICK_AIR);
            // Each case names the observable result of one active. For example, IRON_GOLEM_FIST
            // leaves the zombie at 10 of its 20 health, WARDEN_HEART at 12 and GUARDIAN_EYE at 14.
            boolean acted = switch (p) {
                case BLAZE_ROD -> w.getEntities().stream().anyMatch(e -> e instanceof Fireball f && f.getShooter() == alice);
                case TURTLE_SHELL -> has(alice, SLOWNESS, 1);
                case PHANTOM_WING -> alice.getVelocity().getY() == 0.8 && has(alice, SLOW_FALLING, 0);
                case WOLF_CLAW -> has(alice, SPEED, 2) && has(bob, STRENGTH, 0);
                case IRON_GOLEM_FIST -> mob.getHealth() == 10 && mob.getVelocity().getY() == 1.2;
                case WARDEN_HEART -> mob.getHealth() == 12 && has(alice, DARKNESS, 1);
                // The explosion must be absent after 29 ticks and present after 30, which fixes
                // the fuse at exactly 30 ticks.
                case CREEPER_CORE -> {
                    ticks(29);
                    boolean early = w.getEffects().stream().anyMatch(e -> e.kind().equals("explosion"));
                    ticks(1);
                    yield !early && w.getEffects().stream().anyMatch(e -> e.kind().equals("explosion"));
                }
                case SPIDER_FANG -> has(mob, SLOWNESS, 4) && has(mob, WEAKNESS, 1);
                case GUARDIAN_EYE -> mob.getHealth() == 14;
                case DRAGON_CORE -> mob.getHealth() < 20 && has(mob, WITHER, 1);
                case WITHER_BONE -> { ticks(1); yield has(mob, WITHER, 1); }
                case RABBIT_FOOT -> alice.getVelocity().getY() == 1.5 && has(alice, JUMP_BOOST, 4);
                case BEE_WING -> has(alice, HASTE, 1);
                case ENDERMAN_EYE -> alice.getLocation().getZ() == 10.5;
                default -> false;
            };
            assertTrue(acted, p.name());
            assertTrue(d.isAbilityOnCooldown(p), p.name());
        }
    }

    @Test
    void enderDashOntoABlockKeepsTheView() {
        Player alice = join("Alice");
        // Yaw 10 and pitch 5 are set so the assertion can show that the dash keeps them. The
        // landing is on top of the stone, at y 66.
        alice.teleport(new Location(alice.getWorld(), 0.5, 64, 0.5, 10, 5));
        alice.getWorld().getBlockAt(-1, 65, 5).setType(Material.STONE);
        PlayerData d = plugin.getPlayerDataManager().get(alice);
        d.setEquippedPart(ENDERMAN_EYE);
        d.setSoulEnergy(100);
        alice.setSneaking(true);
        alice.interact(Action.RIGHT_CLICK_AIR);
        assertEquals("world -1.00 66.00 5.00 (yaw 10, pitch 5)", alice.getLocation().toString());
    }

    @Test
    void passiveEachSecondAndActionBarEveryTenTicks() {
        Player alice = join("Alice");
        PlayerData d = plugin.getPlayerDataManager().get(alice);
        d.setEquippedPart(BLAZE_ROD);
        // The passive is applied on the 20th tick, not the 19th. Two ready lines in those 20 ticks
        // match an action bar every 10 ticks.
        ticks(19);
        assertFalse(has(alice, FIRE_RESISTANCE, 0));
        ticks(1);
        assertTrue(has(alice, FIRE_RESISTANCE, 0));
        assertEquals(2, seen("Alice").stream()
                .filter(l -> l.equals("[Alice] actionbar: ✔ Blaze Rod Ready | Sneak+RClick")).count());

        d.setSoulEnergy(100);
        alice.setSneaking(true);
        // After use, the bar shows progress blocks and seconds left. After 10 ticks the regex
        // accepts 19 or 20 filled blocks and 9 or 10 seconds.
        alice.interact(Action.RIGHT_CLICK_AIR);
        forget();
        ticks(10);
        assertTrue(seen("Alice").stream().anyMatch(l -> l.matches(".*actionbar: \\[█{19,20}░?] (9|10)s \\| Blaze Rod")));

        // Unequipping stops both the passive and the action bar over the next 40 ticks.
        d.setEquippedPart(null);
        forget();
        ticks(40);
        assertFalse(has(alice, FIRE_RESISTANCE, 0));
        assertTrue(seen("Alice").isEmpty());
    }

    @Test
    void spiderFangClingsOnlyWhenSneakingAndFallingAgainstABlockAhead() {
        Player alice = join("Alice");
        plugin.getPlayerDataManager().get(alice).setEquippedPart(SPIDER_FANG);
        // Stone is one block along +z, in front of Alice. Moving down half a block while sneaking
        // must set upward velocity to 0.1, while moving up keeps 0.5.
        alice.getWorld().getBlockAt(0, 64, 1).setType(Material.STONE);
        Location at = alice.getLocation(), below = at.clone().add(0, -0.5, 0);
        alice.setSneaking(true);
        alice.move(below);
        assertEquals(0.1, alice.getVelocity().getY());
        alice.teleport(at);
        alice.move(at.clone().add(0, 0.5, 0));
        assertEquals(0.5, alice.getVelocity().getY(), "rising");

        // Clinging also needs sneaking and a block ahead. Without either, the fall keeps -0.5,
        // even with stone behind at -z.
        alice.teleport(at);
        alice.setSneaking(false);
        alice.move(below);
        assertEquals(-0.5, alice.getVelocity().getY());
        alice.teleport(at);
        alice.setSneaking(true);
        alice.getWorld().getBlockAt(0, 64, 1).setType(Material.AIR);
        alice.getWorld().getBlockAt(0, 64, -1).setType(Material.STONE);
        alice.move(below);
        assertEquals(-0.5, alice.getVelocity().getY());
    }

    @Test
    void soulEnergyRegeneratesToMaxAndCostsByRarityUnlessDisabled() throws Exception {
        Player alice = join("Alice");
        PlayerData d = plugin.getPlayerDataManager().get(alice);
        // Energy reaches 2 after the first 20 ticks. Starting from 99, 40 more ticks stop at the
        // 100 maximum.
        ticks(20);
        assertEquals(2, d.getSoulEnergy());
        d.setSoulEnergy(99);
        ticks(40);
        assertEquals(100, d.getSoulEnergy());

        // A value set in memory applies without a reload. RABBIT_FOOT then costs 35 (100 to 65),
        // and WARDEN_HEART still costs 20 (65 to 45).
        plugin.getConfig().set("soul-energy.ability-costs.UNCOMMON", 35);
        alice.setSneaking(true);
        d.setEquippedPart(RABBIT_FOOT);
        alice.interact(Action.RIGHT_CLICK_AIR);
        assertEquals(65, d.getSoulEnergy());
        d.setEquippedPart(WARDEN_HEART);
        alice.interact(Action.RIGHT_CLICK_AIR);
        assertEquals(45, d.getSoulEnergy());

        // With Soul Energy disabled, an active fires at zero energy and no regeneration happens
        // over 40 ticks.
        editConfig("soul-energy:\n  enabled: true", "soul-energy:\n  enabled: false");
        run(server.getConsoleSender(), "bsadmin reload");
        d.setSoulEnergy(0);
        d.setEquippedPart(BEE_WING);
        alice.interact(Action.RIGHT_CLICK_AIR);
        assertTrue(d.isAbilityOnCooldown(BEE_WING));
        ticks(40);
        assertEquals(0, d.getSoulEnergy());
    }
}
