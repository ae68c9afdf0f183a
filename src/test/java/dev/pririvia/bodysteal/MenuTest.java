/*
 * Drives the body-parts menu and the /bs subcommands through simulated clicks, drags and command
 * lines. The menu is a 54-slot inventory. Owned parts are listed from slot 10, slot 49 holds a
 * summary whose lore counts the parts, and slot 40 holds an item that appears only while a part is
 * equipped. A click equips or unequips a part, and the menu is rebuilt one tick later, so the
 * tests advance a tick before reading the new contents. The helpers read the open top inventory
 * and the plain text of a slot's display name.
 */
package dev.pririvia.bodysteal;

import static dev.pririvia.bodysteal.model.BodyPartType.HEART;
import static dev.pririvia.bodysteal.model.BodyPartType.WARDEN_HEART;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pririvia.bodysteal.model.PlayerData;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Jobs 7 and 8: the parts menu and /bs. */
class MenuTest extends PluginTest {

    private Inventory top(Player p) { return p.getOpenInventory().getTopInventory(); }

    private String name(Inventory inv, int slot) { return server.plain(inv.getItem(slot).getItemMeta().displayName()); }

    @Test
    void clickingWardenHeartBesideHeartEquipsThenUnequipsIt() {
        Player alice = join("Alice");
        PlayerData data = plugin.getPlayerDataManager().get(alice);
        data.addPart(HEART);
        data.addPart(WARDEN_HEART);
        run(alice, "bs gui");
        Inventory menu = top(alice);
        assertEquals(54, menu.getSize());
        assertTrue(server.plain(menu.getTitle()).contains("Body Parts"));
        assertEquals("✦ Heart", name(menu, 10));
        assertEquals("✦ Warden Heart", name(menu, 11));
        assertTrue(server.plain(menu.getItem(49).getItemMeta().lore().get(3)).contains("Parts: 2"));
        assertNull(menu.getItem(40));

        // Clicking the icon in slot 11 equips Warden Heart, even though Heart sits beside it in
        // slot 10.
        alice.click(11);
        assertEquals(WARDEN_HEART, data.getEquippedPart());
        assertTrue(saw("Alice", "Equipped Warden Heart ability!"));
        // The same Inventory object stays open until the next tick, when it is replaced by a
        // rebuilt one.
        assertSame(menu, top(alice), "reopens only on the next tick");
        ticks(1);
        menu = top(alice);
        assertEquals("✦ Warden Heart [EQUIPPED]", name(menu, 11));
        assertTrue(server.plain(menu.getItem(40).getItemMeta().lore().get(1)).contains("Active: Warden Heart"));

        // Clicking the equipped part again toggles it off, and after the reopen slot 40 is empty
        // again.
        alice.click(11);
        assertNull(data.getEquippedPart());
        assertTrue(saw("Alice", "Unequipped Warden Heart"));
        ticks(1);
        assertNull(top(alice).getItem(40));
        assertNull(alice.getInventory().getItem(0), "clicks move nothing");
    }

    @Test
    void menuMovesNothingAndEquipsOnlyOwnedParts() {
        Player alice = join("Alice");
        PlayerData data = plugin.getPlayerDataManager().get(alice);
        data.addPart(HEART);
        run(alice, "bs gui");
        Inventory menu = top(alice);
        // Removing the part after the menu has opened leaves a stale Heart icon in slot 10.
        // Clicking it must not equip the part, and clicks on slot 0 and on the summary in slot 49
        // change nothing either.
        data.removePart(HEART);
        alice.click(10);
        alice.click(0);
        alice.click(49);
        assertNull(data.getEquippedPart(), "a part no longer owned is not equipped");
        assertNull(alice.getInventory().getItem(0));
        assertEquals("✦ Heart", name(menu, 10));

        alice.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND));
        // Dragging the held diamond over menu slot 20 is cancelled: the slot stays empty and the
        // diamond stays in Alice's hand.
        alice.drag(Set.of(20));
        assertNull(menu.getItem(20));
        assertEquals(Material.DIAMOND, alice.getInventory().getItemInMainHand().getType());
    }

    @Test
    void bsShowsEnergyOrHelpToPlayersOnly() {
        Player alice = join("Alice");
        plugin.getPlayerDataManager().get(alice).setSoulEnergy(37);
        run(alice, "bs energy");
        // Both "bs" and "bodysteal" route "energy" to an action-bar bar followed by the value out
        // of 100.
        assertTrue(saw("Alice", "actionbar: [||||||||||||||||||||] 37/100 Soul Energy"));
        forget();
        run(alice, "bodysteal energy");
        assertTrue(saw("Alice", "37/100 Soul Energy"));

        // A bare command and an unknown subcommand both fall through to the same help lines.
        for (String line : new String[] {"bs", "bodysteal nope"}) {
            forget();
            run(alice, line);
            assertTrue(saw("Alice", "/bs gui - manage your body parts"), line);
            assertTrue(saw("Alice", "/bs energy - show your Soul Energy"), line);
        }

        forget();
        // The console is refused with a players-only message and is shown no energy.
        run(server.getConsoleSender(), "bs energy");
        assertTrue(saw("CONSOLE", "This command is for players only."));
        assertFalse(saw("CONSOLE", "Soul Energy"));
    }
}
