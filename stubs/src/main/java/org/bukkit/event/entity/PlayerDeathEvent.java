// Stand-in for the Paper server's API (see README.md): a player died.
package org.bukkit.event.entity;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Player;

public class PlayerDeathEvent extends EntityDeathEvent {
    public PlayerDeathEvent(Player player, DamageSource damageSource) { super(player, damageSource); }

    @Override
    public Player getEntity() { return (Player) super.getEntity(); }
}
