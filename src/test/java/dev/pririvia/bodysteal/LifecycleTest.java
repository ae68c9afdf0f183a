/*
 * Tests start-up and the join and quit cycle. Enabling writes config.yml and the SQLite file into
 * the data folder, registers four command names and exposes the API. A new player starts with 8
 * lives, which the menu reports. Data saved asynchronously at quit, and data saved when the
 * plug-in is disabled, both survive a restart onto a new server in the same folder.
 */
package dev.pririvia.bodysteal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pririvia.bodysteal.model.BodyPartType;
import dev.pririvia.bodysteal.model.PlayerData;

import java.io.File;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: enable and disable, join and quit. */
class LifecycleTest extends PluginTest {

    @Test
    void enablingRegistersCommandsAndWritesConfigAndDatabase() {
        assertTrue(plugin.isEnabled());
        File data = new File(folder.toFile(), "plugins/BodySteal");
        assertTrue(new File(data, "config.yml").isFile());
        assertTrue(new File(data, "bodysteal.db").isFile());
        // Every name, including the short "bs", must resolve to a registered command.
        for (String name : new String[] {"bodysteal", "bs", "revive", "bsadmin"}) {
            assertNotNull(plugin.getCommand(name), name);
        }
        assertNotNull(BodyStealPlugin.getInstance().getApi());
    }

    @Test
    void newPlayerStartsWithMaxLives() {
        Player alice = join("Alice");
        run(alice, "bs gui");
        assertEquals(8, plugin.getPlayerDataManager().get(alice).getLives());
        // Slot 49 of the parts menu holds the summary item; the second line of its lore shows
        // current lives against the maximum.
        assertTrue(server.plain(alice.getOpenInventory().getTopInventory().getItem(49).getItemMeta().lore().get(1))
                .contains("Lives: 8 / 8"));
    }

    @Test
    void quitSavesOffTheMainThreadAndDataSurvivesRestart() throws Exception {
        Player alice = join("Alice");
        PlayerData data = plugin.getPlayerDataManager().get(alice);
        data.setLives(5);
        data.addPart(BodyPartType.HEART);
        server.quit(alice);
        // The save started at quit runs off the main thread, so the test waits for async tasks
        // before checking that the record is no longer dirty.
        server.getScheduler().awaitAsync();
        assertTrue(!data.isDirty(), "saved at quit");

        Player bob = join("Bob");
        // Bob is still online at restart, so his kill is stored only if disabling the plug-in
        // saves the data of players still online.
        plugin.getPlayerDataManager().get(bob).incrementKills();
        restart();

        // Alice is offline after the restart, so her record is found by name among all loaded
        // players.
        PlayerData alice2 = plugin.getPlayerDataManager().getAll().stream()
                .filter(d -> d.getName().equals("Alice")).findFirst().orElseThrow();
        assertEquals(5, alice2.getLives());
        assertEquals(java.util.List.of(BodyPartType.HEART), alice2.getInventory());
        assertEquals(1, plugin.getPlayerDataManager().get(bob.getUniqueId()).getTotalKills(), "saved on disable");

        // Rejoining must load the stored 5 lives rather than reset Alice to 8.
        Player again = join("Alice");
        assertEquals(5, plugin.getPlayerDataManager().get(again).getLives(), "a returning player keeps stored data");
    }
}
