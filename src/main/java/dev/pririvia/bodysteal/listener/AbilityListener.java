/*
 * Turns player input into equipped body-part abilities. A sneaking right-click with the main hand,
 * while not holding a body-part item, passes the player's data to the ability manager. On each
 * movement, a sneaking spider-fang wearer who faces a solid block has any fall cancelled, so they
 * hang on the wall. Both handlers look up the player's data from the shared data manager and do
 * nothing when there is none.
 */
package dev.pririvia.bodysteal.listener;

import dev.pririvia.bodysteal.BodyStealPlugin;
import dev.pririvia.bodysteal.model.BodyPartType;
import dev.pririvia.bodysteal.model.PlayerData;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.util.Vector;

public class AbilityListener implements Listener {

    private final BodyStealPlugin plugin;

    public AbilityListener(BodyStealPlugin plugin) {
        this.plugin = plugin;
    }

    // ── Right-click trigger ───────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.NORMAL)
    public void onRightClick(PlayerInteractEvent event) {
        // Interact events fire once for each hand, so keeping only the main hand stops one click
        // from activating the ability twice.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR
                && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        if (!player.isSneaking()) return; // must be sneaking to fire ability

        // Skip if holding a body part item
        if (plugin.getBodyPartManager().isBodyPart(player.getInventory().getItemInMainHand())) return;

        PlayerData data = plugin.getPlayerDataManager().get(player);
        // Players without loaded data or without an equipped part have no ability to fire.
        if (data == null || data.getEquippedPart() == null) return;

        plugin.getAbilityManager().activateAbility(player, data);
    }

    // ── Spider fang wall-cling is handled here on move ────────────────────────

    @EventHandler(priority = EventPriority.NORMAL)
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        PlayerData data = plugin.getPlayerDataManager().get(player);
        // This runs on every move event, so the map lookup and part test come before the block
        // probe.
        if (data == null || data.getEquippedPart() != BodyPartType.SPIDER_FANG) return;
        if (!player.isSneaking()) return;

        // Cling to walls: if adjacent block is solid, remove gravity temporarily
        Block adjacent = getAdjacentSolid(player);
        if (adjacent == null) return;

        // Apply upward pull to defeat gravity
        if (player.getVelocity().getY() < 0) {
            // Only a falling player is pushed, and a negative Y becomes 0.1 so they drift slightly
            // upward. A rising jump is left alone.
            player.setVelocity(player.getVelocity().setY(0.1));
        }
    }

    private Block getAdjacentSolid(Player player) {
        // Flattening the look direction to horizontal means the probe is the block one unit ahead
        // at foot level, whatever the pitch.
        Vector dir = player.getLocation().getDirection().setY(0).normalize();
        Block b = player.getLocation().add(dir).getBlock();
        return b.getType().isSolid() ? b : null;
    }
}
