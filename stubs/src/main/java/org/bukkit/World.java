// Stand-in for the Paper server's API (see README.md): a world: blocks, entities, and a record of the particles, sounds and explosions made in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    /** One particle burst, sound or explosion, as the world recorded it. */
    public record Effect(String kind, String name, Location at, int count) {
        @Override
        public String toString() { return kind + " " + name + " x" + count + " at " + at; }
    }

    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<Effect> effects = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Material getType(int x, int y, int z) { return blocks.getOrDefault(List.of(x, y, z), Material.AIR); }
    public void setType(int x, int y, int z, Material type) { blocks.put(List.of(x, y, z), type); }

    public List<Entity> getEntities() { return entities; }

    public List<Player> getPlayers() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    /** Entities within the box of these half-extents around the location; a living one stands 1.8 tall. */
    public List<Entity> getNearbyEntities(Location at, double dx, double dy, double dz) {
        return entities.stream().filter(e -> Math.abs(e.getLocation().getX() - at.getX()) <= dx
                && e.getLocation().getY() - at.getY() <= dy
                && at.getY() - e.getLocation().getY() - (e instanceof LivingEntity ? 1.8 : 0) <= dy
                && Math.abs(e.getLocation().getZ() - at.getZ()) <= dz).toList();
    }

    public LivingEntity spawnEntity(Location at, EntityType type) { return new LivingEntity(type, at); }

    /** Spawns an entity of a class that has a constructor taking its Location (Fireball). */
    public <T extends Entity> T spawn(Location at, Class<T> type) {
        try {
            return type.getConstructor(Location.class).newInstance(at);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
    }

    public Item dropItem(Location at, ItemStack stack) { return new Item(at, stack); }

    public void spawnParticle(Particle particle, Location at, int count, double dx, double dy, double dz, double extra) {
        effects.add(new Effect("particle", particle.name(), at.clone(), count));
    }

    public <T> void spawnParticle(Particle particle, Location at, int count, double dx, double dy, double dz,
                                  double extra, T data) {
        spawnParticle(particle, at, count, dx, dy, dz, extra);
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        effects.add(new Effect("sound", sound.name(), at.clone(), 1));
    }

    /** Recorded only: no blocks break and nothing is damaged. */
    public boolean createExplosion(Location at, float power, boolean setFire, boolean breakBlocks, Entity source) {
        effects.add(new Effect("explosion", "power " + power, at.clone(), 1));
        return true;
    }

    public List<Effect> getEffects() { return effects; }
}
