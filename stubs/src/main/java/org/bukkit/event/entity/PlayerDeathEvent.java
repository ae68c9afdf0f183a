// Stand-in for the Paper server's API (see README.md): a player died.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class PlayerDeathEvent extends EntityDeathEvent {
    public PlayerDeathEvent(Player player) { super(player); }

    @Override
    public Player getEntity() { return (Player) super.getEntity(); }
}
