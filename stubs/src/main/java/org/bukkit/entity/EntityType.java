// Stand-in for the Paper server's API (see README.md): entity kinds.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ITEM, FIREBALL, ZOMBIE, CHICKEN, RABBIT, BEE, TURTLE, CREEPER, SPIDER, CAVE_SPIDER, BLAZE,
    ENDERMAN, PHANTOM, GUARDIAN, ELDER_GUARDIAN, WOLF, IRON_GOLEM, WARDEN, ENDER_DRAGON, WITHER
}
