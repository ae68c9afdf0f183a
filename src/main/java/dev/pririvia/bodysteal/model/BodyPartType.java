/*
 * Defines the fixed catalogue of stealable body parts, where each constant carries a display name,
 * a rarity tier, the vanilla item it is built on, a particle, an RGB glow colour and a custom
 * model data number. A nested Rarity enum gives each tier a coloured label, its bare colour prefix
 * and a weight. All values are set once through the constructors and exposed as public final
 * fields, so the constant table is the whole state.
 */
package dev.pririvia.bodysteal.model;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.Particle;

/**
 * Every body part type in the BodySteal system.
 * Each part has a display name, a rarity, a base item, a particle and a glow colour.
 */
public enum BodyPartType {

    /**
     * Arguments follow the constructor order: display name, rarity, base material, particle, glow
     * colour, model data. In every constant the last number equals its rarity's position in
     * Rarity, from 0 for COMMON to 4 for LEGENDARY, so HEAD (UNCOMMON) gets 1 and WARDEN_HEART
     * (LEGENDARY) gets 4.
     */
    HEAD        ("Head",         Rarity.UNCOMMON,  Material.PLAYER_HEAD,     Particle.SOUL,           Color.fromRGB(180, 100, 255), 1),
    HEART       ("Heart",        Rarity.RARE,      Material.RED_DYE,         Particle.HEART,          Color.fromRGB(255, 50,  50),  2),
    /**
     * Base materials repeat: BONE backs ARM, RIB and WOLF_CLAW, and RIB and WOLF_CLAW also share
     * model data 1, so material plus model data alone do not tell those two apart.
     */
    ARM         ("Arm",          Rarity.COMMON,    Material.BONE,            Particle.SMOKE,          Color.fromRGB(200, 200, 200), 0),
    LEG         ("Leg",          Rarity.COMMON,    Material.STICK,           Particle.SMOKE,          Color.fromRGB(200, 200, 200), 0),
    /**
     * EYE and ENDERMAN_EYE both use ENDER_EYE with the PORTAL particle; only rarity, colour and
     * model data differ between them.
     */
    EYE         ("Eye",          Rarity.RARE,      Material.ENDER_EYE,       Particle.PORTAL,         Color.fromRGB(100, 255, 200), 2),
    RIB         ("Rib",          Rarity.UNCOMMON,  Material.BONE,            Particle.SMOKE,          Color.fromRGB(230, 230, 230), 1),
    SOUL_FRAGMENT("Soul Fragment",Rarity.EPIC,     Material.ECHO_SHARD,     Particle.SOUL_FIRE_FLAME,Color.fromRGB(100, 200, 255), 3),
    CHICKEN_WING("Chicken Wing", Rarity.COMMON,    Material.FEATHER,         Particle.CLOUD,          Color.fromRGB(255, 255, 200), 0),
    RABBIT_FOOT ("Rabbit Foot",  Rarity.UNCOMMON,  Material.RABBIT_FOOT,     Particle.HAPPY_VILLAGER, Color.fromRGB(200, 255, 200), 1),
    BEE_WING    ("Bee Wing",     Rarity.UNCOMMON,  Material.HONEYCOMB,       Particle.FALLING_HONEY,  Color.fromRGB(255, 200, 50),  1),
    TURTLE_SHELL("Turtle Shell", Rarity.RARE,      Material.TURTLE_SCUTE,    Particle.BUBBLE_POP,     Color.fromRGB(50,  200, 100), 2),
    CREEPER_CORE("Creeper Core", Rarity.RARE,      Material.GUNPOWDER,       Particle.EXPLOSION,      Color.fromRGB(50,  200, 50),  2),
    SPIDER_FANG ("Spider Fang",  Rarity.UNCOMMON,  Material.SPIDER_EYE,      Particle.DRIPPING_WATER, Color.fromRGB(150, 50,  150), 1),
    BLAZE_ROD   ("Blaze Rod",    Rarity.RARE,      Material.BLAZE_ROD,       Particle.FLAME,          Color.fromRGB(255, 150, 0),   2),
    ENDERMAN_EYE("Enderman Eye", Rarity.EPIC,      Material.ENDER_EYE,       Particle.PORTAL,         Color.fromRGB(50,  0,   100), 3),
    PHANTOM_WING("Phantom Wing", Rarity.RARE,      Material.PHANTOM_MEMBRANE,Particle.ASH,            Color.fromRGB(80,  80,  120), 2),
    GUARDIAN_EYE("Guardian Eye", Rarity.EPIC,      Material.PRISMARINE_CRYSTALS, Particle.BUBBLE_COLUMN_UP, Color.fromRGB(0, 200, 200), 3),
    WOLF_CLAW   ("Wolf Claw",    Rarity.UNCOMMON,  Material.BONE,            Particle.CRIT,           Color.fromRGB(200, 200, 150), 1),
    IRON_GOLEM_FIST("Iron Fist", Rarity.RARE,      Material.IRON_INGOT,      Particle.CRIT,           Color.fromRGB(180, 180, 180), 2),
    WARDEN_HEART("Warden Heart", Rarity.LEGENDARY, Material.SCULK_CATALYST,  Particle.SCULK_SOUL,     Color.fromRGB(20,  180, 180), 4),
    DRAGON_CORE ("Dragon Core",  Rarity.LEGENDARY, Material.DRAGON_EGG,       Particle.DRAGON_BREATH,  Color.fromRGB(150, 0,   200), 4),
    WITHER_BONE ("Wither Bone",  Rarity.LEGENDARY, Material.WITHER_SKELETON_SKULL, Particle.LARGE_SMOKE, Color.fromRGB(30, 30,  30),  4);

    // ─── Fields ──────────────────────────────────────────────────────────────
    public final String displayName;
    /**
     * Links the part to one of the five tiers below, which supply its label colour and weight.
     */
    public final Rarity rarity;
    public final Material baseMaterial;
    public final Particle particle;
    public final Color glowColor;
    public final int customModelData;

    /**
     * Enum constructors are implicitly private; each constant runs this once when the class
     * initialises, and the fields are never reassigned afterwards.
     */
    BodyPartType(String displayName, Rarity rarity, Material baseMaterial,
                 Particle particle, Color glowColor, int customModelData) {
        this.displayName     = displayName;
        this.rarity          = rarity;
        this.baseMaterial    = baseMaterial;
        this.particle        = particle;
        this.glowColor       = glowColor;
        this.customModelData = customModelData;
    }

    // ─── Rarity Enum ─────────────────────────────────────────────────────────
    public enum Rarity {
        /**
         * display is the tier name already prefixed with its colour code, and colorCode is that
         * prefix alone, in Minecraft's legacy section-sign format (§7 grey, §a green, §9 blue, §5
         * purple, §6 gold). Weights fall as rarity rises and add up to 0.90 across the five tiers.
         */
        COMMON    ("§7Common",    "§7",  0.40f),
        UNCOMMON  ("§aUncommon",  "§a",  0.25f),
        RARE      ("§9Rare",      "§9",  0.15f),
        EPIC      ("§5Epic",      "§5",  0.08f),
        LEGENDARY ("§6Legendary", "§6",  0.02f);

        public final String display;
        public final String colorCode;
        public final float  weight;

        Rarity(String display, String colorCode, float weight) {
            this.display   = display;
            this.colorCode = colorCode;
            this.weight    = weight;
        }
    }
}
