// Stand-in for the Paper server's API (see README.md): a living entity died.
package org.bukkit.event.entity;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class EntityDeathEvent extends Event {
    private final LivingEntity entity;
    private final DamageSource damageSource;

    public EntityDeathEvent(LivingEntity entity, DamageSource damageSource) {
        this.entity = entity;
        this.damageSource = damageSource;
    }

    public LivingEntity getEntity() { return entity; }

    public DamageSource getDamageSource() { return damageSource; }
}
