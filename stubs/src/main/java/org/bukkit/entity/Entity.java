// Stand-in for the Paper server's API (see README.md): an entity with a place and a velocity; no physics moves it.
package org.bukkit.entity;

import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.util.Vector;

/**
 * Unlike Paper's, teleport here always returns true and fires no event; glowing and custom-name
 * visibility are stored but have no getters in this stub.
 */
public class Entity {
    private final UUID uuid;
    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean valid = true, gravity = true, glowing, customNameVisible;
    private Component customName;

    public Entity(EntityType type, Location at) { this(UUID.randomUUID(), type, at); }

    protected Entity(UUID uuid, EntityType type, Location at) {
        this.uuid = uuid;
        this.type = type;
        this.location = at.clone();
        at.getWorld().getEntities().add(this);
    }

    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }

    public boolean teleport(Location to) {
        if (to.getWorld() != getWorld()) {
            getWorld().getEntities().remove(this);
            to.getWorld().getEntities().add(this);
        }
        location = to.clone();
        return true;
    }

    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector v) { velocity = v.clone(); }
    public boolean isInWater() { return location.getBlock().getType() == Material.WATER; }
    public boolean hasGravity() { return gravity; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public void setGlowing(boolean glowing) { this.glowing = glowing; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public Component customName() { return customName; }
    public void customName(Component name) { this.customName = name; }

    public boolean isValid() { return valid; }

    public void remove() {
        valid = false;
        getWorld().getEntities().remove(this);
    }

    @Override
    public String toString() { return type + " " + uuid.toString().substring(0, 8) + " at " + location; }
}
