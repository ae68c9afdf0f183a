// Stand-in for the Paper server's API (see README.md): what dealt a damage.
package org.bukkit.damage;

import org.bukkit.entity.Entity;

public interface DamageSource {
    /** The entity behind the damage (a mob or player that struck), or null for none. */
    Entity getCausingEntity();
}
