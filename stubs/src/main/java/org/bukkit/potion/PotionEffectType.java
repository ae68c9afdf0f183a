// Stand-in for the Paper server's API (see README.md): potion effect kinds.
package org.bukkit.potion;

public enum PotionEffectType {
    SLOW_FALLING, JUMP_BOOST, FIRE_RESISTANCE, WATER_BREATHING, NIGHT_VISION, SPEED, RESISTANCE, DARKNESS,
    SLOWNESS, WEAKNESS, WITHER, STRENGTH, HASTE
}
