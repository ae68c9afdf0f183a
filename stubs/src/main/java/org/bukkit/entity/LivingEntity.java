// Stand-in for the Paper server's API (see README.md): an entity with health and potion effects.
package org.bukkit.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.damage.DamageSource;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class LivingEntity extends Entity {
    private double health = 20;
    protected DamageSource lastDamage = () -> null;
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final Map<PotionEffectType, Long> effectEnds = new EnumMap<>(PotionEffectType.class);

    public LivingEntity(EntityType type, Location at) { super(type, at); }

    protected LivingEntity(UUID uuid, EntityType type, Location at) { super(uuid, type, at); }

    public double getHealth() { return health; }

    /** Reaching 0 kills: the death event fires with the damage source the entity who last dealt damage (getKiller() when a player). */
    public void setHealth(double health) {
        this.health = Math.max(0, Math.min(20, health));
        if (this.health == 0 && isValid()) die();
    }

    public void damage(double amount) { damage(amount, null); }

    public void damage(double amount, Entity source) {
        lastDamage = () -> source;
        setHealth(health - amount);
    }

    public Player getKiller() { return lastDamage.getCausingEntity() instanceof Player p ? p : null; }

    protected void die() {
        Bukkit.getServer().getPluginManager().callEvent(new EntityDeathEvent(this, lastDamage));
        remove();
    }

    /** Puts back full health and no effects, as a respawn does. */
    protected void restore() {
        health = 20;
        lastDamage = () -> null;
        effects.clear();
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        effectEnds.put(effect.getType(), Bukkit.getServer().getCurrentTick() + effect.getDuration());
        return true;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        long now = Bukkit.getServer().getCurrentTick();
        effects.keySet().removeIf(t -> effectEnds.get(t) <= now);
        return effects.values();
    }

    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }

    /** The first solid block along the view line within maxDistance, or null. */
    public Block getTargetBlockExact(int maxDistance) {
        Location eye = getEyeLocation();
        Vector step = eye.getDirection().multiply(0.1);
        for (int i = 0; i <= maxDistance * 10; i++, eye.add(step)) {
            if (eye.getBlock().getType().isSolid()) return eye.getBlock();
        }
        return null;
    }

    /** True when no solid block stands on the straight line between the two eyes. */
    public boolean hasLineOfSight(Entity other) {
        if (other.getWorld() != getWorld()) return false;
        Location eye = getEyeLocation();
        Vector to = other.getLocation().add(0, 1.62, 0).toVector().subtract(eye.toVector());
        int steps = (int) (to.length() * 10);
        Vector step = to.multiply(0.1 / Math.max(to.length(), 1e-9));
        for (int i = 0; i < steps; i++, eye.add(step)) {
            if (eye.getBlock().getType().isSolid()) return false;
        }
        return true;
    }

    @Override
    public String toString() { return super.toString() + String.format(" health %.1f", health); }
}
