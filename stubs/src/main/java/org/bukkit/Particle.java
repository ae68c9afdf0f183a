// Stand-in for the Paper server's API (see README.md): particle kinds.
package org.bukkit;

public enum Particle {
    SOUL, HEART, SMOKE, PORTAL, SOUL_FIRE_FLAME, CLOUD, HAPPY_VILLAGER, FALLING_HONEY, BUBBLE_POP,
    EXPLOSION, DRIPPING_WATER, FLAME, ASH, BUBBLE_COLUMN_UP, CRIT, SCULK_SOUL, DRAGON_BREATH,
    LARGE_SMOKE, DUST, SONIC_BOOM, ENCHANT, END_ROD, TOTEM_OF_UNDYING;

    public record DustOptions(Color color, float size) {}
}
