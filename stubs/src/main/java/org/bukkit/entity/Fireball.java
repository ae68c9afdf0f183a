// Stand-in for the Paper server's API (see README.md): a fireball; it does not fly.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

/**
 * Yield and direction are only stored; it never explodes, unlike Paper's.
 */
public class Fireball extends Entity {
    private Vector direction = new Vector(0, 0, 0);
    private Entity shooter;
    private float yield = 1;

    public Fireball(Location at) { super(EntityType.FIREBALL, at); }

    public void setDirection(Vector direction) { this.direction = direction.clone(); }
    public void setShooter(Entity shooter) { this.shooter = shooter; }
    public Entity getShooter() { return shooter; }
    public void setYield(float yield) { this.yield = yield; }

    @Override
    public String toString() { return super.toString() + " heading " + direction + " yield " + yield; }
}
