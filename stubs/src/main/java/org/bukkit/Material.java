// Stand-in for the Paper server's API (see README.md): item and block kinds; blocks flagged solid.
package org.bukkit;

public enum Material {
    AIR(false), WATER(false), STONE(true), DIAMOND_BLOCK(true),
    SCULK_CATALYST(true), DRAGON_EGG(true), PLAYER_HEAD(false), WITHER_SKELETON_SKULL(false),
    RED_DYE(false), BONE(false), STICK(false), ENDER_EYE(false), ECHO_SHARD(false), FEATHER(false),
    RABBIT_FOOT(false), HONEYCOMB(false), TURTLE_SCUTE(false), GUNPOWDER(false), SPIDER_EYE(false),
    BLAZE_ROD(false), PHANTOM_MEMBRANE(false), PRISMARINE_CRYSTALS(false), IRON_INGOT(false),
    PURPLE_STAINED_GLASS_PANE(false), MAGENTA_STAINED_GLASS_PANE(false), TOTEM_OF_UNDYING(false),
    NETHER_STAR(false), DIAMOND(false);

    private final boolean solid;

    Material(boolean solid) { this.solid = solid; }

    public boolean isSolid() { return solid; }

    /** The material of that name (any case, with or without "minecraft:"), or null. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase().replace("MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
