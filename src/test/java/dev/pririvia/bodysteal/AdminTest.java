/*
 * Drives /bsadmin from a player with admin rights, an ordinary player and the console, checking
 * each subcommand's effect on PlayerData and the messages sent back. It also steps the server's
 * TPS through the thresholds that pick a visual quality tier. It edits config.yml and reloads to
 * prove that new values reach cooldowns, energy and drops, and it calls BodyStealAPI as another
 * plugin would. The edit helper fails the test if the text to replace is absent, so each config
 * edit is known to have applied.
 */
package dev.pririvia.bodysteal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pririvia.bodysteal.api.BodyStealAPI;
import dev.pririvia.bodysteal.model.BodyPartType;
import dev.pririvia.bodysteal.model.PlayerData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.BanList;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.junit.jupiter.api.Test;

/** Jobs 14, 15, 17 and 18: /bsadmin, performance tiers, the public API and reload. */
class AdminTest extends PluginTest {

    private void edit(String from, String to) throws Exception {
        Path file = folder.resolve("plugins/BodySteal/config.yml");
        String text = Files.readString(file);
        // The assertion message is the searched text, so a failure names the line that was not
        // found.
        assertTrue(text.contains(from), from);
        Files.writeString(file, text.replace(from, to));
    }

    @Test
    void adminCommandsChangePlayerData() {
        Player admin = server.join("Admin", true), alice = join("Alice"), bob = join("Bob");
        CommandSender console = server.getConsoleSender();
        PlayerData data = plugin.getPlayerDataManager().get(alice);

        // Name lookup ignores case, as "alice" shows. Setting 3 then adding 2 gives 5, and
        // removing 9 from 5 stops at 0 while the message still reports 9.
        run(admin, "bsadmin setlives alice 3");
        run(admin, "bsadmin addlives Alice 2");
        assertEquals(5, data.getLives());
        run(console, "bsadmin removelives Alice 9");
        assertEquals(0, data.getLives());
        assertTrue(saw("CONSOLE", "Removed 9 lives from Alice (5 → 0)"));
        assertTrue(saw("Alice", "An admin removed 9 lives from you! (0 remaining)"));

        // givepart accepts the part name in any case. It adds the part to the record and puts a
        // matching item in the first inventory slot.
        run(admin, "bsadmin givepart Alice heart");
        assertEquals(List.of(BodyPartType.HEART), data.getInventory());
        assertEquals(BodyPartType.HEART, plugin.getBodyPartManager().getPartType(alice.getInventory().getItem(0)));
        assertTrue(saw("Alice", "You received Heart from an admin!"));

        run(admin, "bsadmin setlives Alice 1");
        // At one life, a kill by Bob is a final death. After 61 ticks the revoke unbans her with
        // one life, and she can join again.
        alice.damage(100, bob);
        ticks(61);
        run(admin, "bsadmin revoke Alice");
        assertFalse(data.isBanned());
        assertEquals(1, data.getLives());
        assertNotNull(join("Alice"), "ban list pardoned");

        // Cooldowns are set in milliseconds. The report shows each part's total in seconds, and
        // the DRAGON_CORE line also shows its one-life cost.
        data.setAbilityCooldown(BodyPartType.DRAGON_CORE, 30_000);
        data.setAbilityCooldown(BodyPartType.WOLF_CLAW, 8_000);
        run(console, "bsadmin cooldown Alice");
        assertTrue(saw("CONSOLE", "s / 30s | Costs 1❤"));
        assertTrue(saw("CONSOLE", "s / 8s"));
        // With a part name only that part is cleared; without one, every cooldown is cleared.
        run(admin, "bsadmin clearcooldown Alice dragon_core");
        assertFalse(data.isAbilityOnCooldown(BodyPartType.DRAGON_CORE));
        assertTrue(data.isAbilityOnCooldown(BodyPartType.WOLF_CLAW));
        run(admin, "bsadmin clearcooldown Alice");
        forget();
        run(admin, "bsadmin cooldown Alice");
        assertTrue(saw("Admin", "No active cooldowns."));

        run(admin, "bsadmin stats Alice");
        assertTrue(saw("Admin", "Lives: 1 | Banned: false"));
        assertTrue(saw("Admin", "Parts: 1 | Equipped: None"));
        run(admin, "bsadmin help");
        assertTrue(saw("Admin", "BodySteal Admin Commands"));
    }

    @Test
    void refusalsAndTabCompletion() {
        Player admin = server.join("Admin", true), alice = join("Alice");
        // Alice lacks permission and gets only the refusal. Each of the admin's five malformed
        // commands yields one error line, compared after the prefix up to ": " is cut off. None of
        // them changes her 8 lives or her empty inventory.
        run(alice, "bsadmin setlives Alice 20");
        run(admin, "bsadmin setlives Alice");
        run(admin, "bsadmin stats Nobody");
        run(admin, "bsadmin addlives Alice many");
        run(admin, "bsadmin givepart Alice WINGS");
        run(admin, "bsadmin clearcooldown Alice WINGS");
        assertEquals(List.of("[Alice] chat: No permission."), seen("Alice"));
        assertEquals(List.of("Not enough arguments.", "Player not found.", "Invalid number.", "Unknown part: WINGS",
                "Unknown part: WINGS"), seen("Admin").stream().map(l -> l.substring(l.indexOf(": ") + 2)).toList());
        assertEquals(8, plugin.getPlayerDataManager().get(alice).getLives());
        assertTrue(plugin.getPlayerDataManager().get(alice).getInventory().isEmpty());

        // Completion filters part and player names by prefix, ignoring case, and gives nothing to
        // a player without permission.
        assertEquals(List.of("WARDEN_HEART"), server.tabComplete(admin, "bsadmin givepart Alice WA"));
        assertEquals(List.of("Alice"), server.tabComplete(admin, "bsadmin stats al"));
        assertEquals(List.of(), server.tabComplete(alice, "bsadmin givepart Alice WA"));
    }

    @Test
    void tpsSetsQualityTier() throws Exception {
        Player admin = server.join("Admin", true);
        // Pairs of TPS and expected tier set the boundaries: 17 and above is HIGH, 15 to below 17
        // is MEDIUM, 12 to below 15 is LOW, and under 12 is DISABLED. Running 100 ticks at each
        // value gives the check time to run.
        double[] tps = {17.0, 16.9, 15.0, 14.9, 12.0, 11.9, 20.0};
        String[] tiers = {"HIGH", "MEDIUM", "MEDIUM", "LOW", "LOW", "DISABLED", "HIGH"};
        for (int i = 0; i < tps.length; i++) {
            server.setTPS(tps[i]);
            ticks(100);
            assertEquals(tiers[i], plugin.getPerformanceManager().getQuality().name(), "TPS " + tps[i]);
        }
        // Exactly these three lines are expected in the log, so a step that keeps the current tier
        // logs nothing.
        assertEquals(List.of("[BodySteal] log INFO: [Performance] Quality -> MEDIUM (TPS: 16.9)",
                "[BodySteal] log INFO: [Performance] Quality -> LOW (TPS: 14.9)",
                "[BodySteal] log INFO: [Performance] Quality -> DISABLED (TPS: 11.9)"),
                seen("BodySteal").stream().filter(l -> l.contains("[Performance]")).toList());

        server.setTPS(13);
        ticks(100);
        run(admin, "bsadmin performance");
        assertTrue(saw("Admin", "TPS: 13.00"));
        assertTrue(saw("Admin", "Quality: LOW"));

        // Turning auto-optimize off and reloading resets the tier to HIGH, and it stays there even
        // at TPS 5.
        edit("auto-optimize: true", "auto-optimize: false");
        run(admin, "bsadmin reload");
        assertTrue(saw("Admin", "Reloaded!"));
        assertEquals("HIGH", plugin.getPerformanceManager().getQuality().name());
        server.setTPS(5);
        ticks(200);
        assertEquals("HIGH", plugin.getPerformanceManager().getQuality().name());
    }

    @Test
    void reloadRereadsTheConfigFile() throws Exception {
        Player alice = join("Alice");
        PlayerData data = plugin.getPlayerDataManager().get(alice);
        // Three edits go into one reload: RABBIT_FOOT's cooldown becomes 45 s, max energy becomes
        // 150 and the mob drop chance becomes 1.0, so the chicken below always drops a part.
        edit("RABBIT_FOOT: 6", "RABBIT_FOOT: 45");
        edit("max-energy: 100", "max-energy: 150");
        edit("mob-drop-chance: 0.15", "mob-drop-chance: 1.0");
        run(server.getConsoleSender(), "bsadmin reload");

        data.setEquippedPart(BodyPartType.RABBIT_FOOT);
        data.setSoulEnergy(100);
        alice.setSneaking(true);
        alice.interact(Action.RIGHT_CLICK_AIR);
        run(server.getConsoleSender(), "bsadmin cooldown Alice");
        assertTrue(saw("CONSOLE", "s / 45s"));

        // 149 plus 20 ticks of regeneration is capped at the new maximum of 150.
        data.setSoulEnergy(149);
        ticks(20);
        run(alice, "bs energy");
        assertTrue(saw("Alice", "150/150 Soul Energy"));

        server.getWorld("world").spawnEntity(new Location(server.getWorld("world"), 2, 64, 0), EntityType.CHICKEN)
                .damage(100, alice);
        // pickUpNearest must return the dropped item, and picking it up adds CHICKEN_WING to the
        // record.
        assertNotNull(alice.pickUpNearest());
        assertTrue(data.getInventory().contains(BodyPartType.CHICKEN_WING));
    }

    @Test
    void apiServesAnotherPlugin() {
        BodyStealAPI api = BodyStealPlugin.getInstance().getApi();
        Player alice = join("Alice"), bob = join("Bob");
        // 30 energy minus RABBIT_FOOT's cost of 20 leaves 10. The second call is refused by the
        // cooldown the first one started.
        api.setLives(alice, 4);
        api.addPart(alice, BodyPartType.HEART);
        api.equipPart(alice, BodyPartType.RABBIT_FOOT);
        api.addSoulEnergy(alice, 30);
        assertEquals(4, api.getLives(alice));
        assertEquals(List.of(BodyPartType.HEART), api.getInventory(alice));
        assertEquals(BodyPartType.RABBIT_FOOT, api.getEquippedPart(alice));
        assertEquals(30, api.getSoulEnergy(alice));
        assertTrue(api.activateAbility(alice));
        assertEquals(10, api.getSoulEnergy(alice));
        assertFalse(api.activateAbility(alice), "on cooldown");
        assertEquals("HIGH", api.getVisualQuality());

        assertFalse(api.isBanned(alice));
        // At one life, a kill by Bob bans her both in the API and on the server's name ban list.
        api.setLives(alice, 1);
        alice.damage(100, bob);
        assertTrue(api.isBanned(alice));
        assertTrue(server.getBanList(BanList.Type.NAME).isBanned("Alice"));

        // Ghost never joined, so the API has no record and returns defaults: zero lives, an empty
        // inventory, not banned, no equipped part and no activation.
        Player ghost = new Player("Ghost", false, alice.getLocation());
        assertEquals(0, api.getLives(ghost));
        assertEquals(List.of(), api.getInventory(ghost));
        assertFalse(api.isBanned(ghost));
        assertNull(api.getEquippedPart(ghost));
        assertFalse(api.activateAbility(ghost));
    }
}
