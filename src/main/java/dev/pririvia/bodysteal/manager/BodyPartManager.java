/*
 * Turns kills into body-part items. It picks a part type in one of two ways: by weighted rarity
 * from a fixed player pool, or from a per-mob table gated by a configured drop chance. It then
 * builds a tagged ItemStack for that type, and can drop it in the world as a hovering, glowing
 * item entity. The part type and an optional owner UUID are stored in the item's persistent data
 * under two plugin keys. getPartType reads the type back from that tag, so isBodyPart recognises
 * an item by the tag, not by its material or name.
 */
package dev.pririvia.bodysteal.manager;

import dev.pririvia.bodysteal.BodyStealPlugin;
import dev.pririvia.bodysteal.model.BodyPartType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class BodyPartManager {

    private final BodyStealPlugin plugin;
    private final NamespacedKey partKey;
    private final NamespacedKey ownerKey;
    /**
     * Maps each supported mob type to the parts it can drop. It is filled once by buildMobMap, and
     * mob types absent from it never drop a part.
     */
    private final Map<EntityType, BodyPartType[]> mobPartMap = new EnumMap<>(EntityType.class);
    private final Random random = new Random();

    // Player drop pool — weighted by rarity
    private static final BodyPartType[] PLAYER_PARTS = {
        BodyPartType.HEAD, BodyPartType.HEART, BodyPartType.ARM,
        BodyPartType.LEG, BodyPartType.EYE, BodyPartType.RIB,
        BodyPartType.SOUL_FRAGMENT
    };

    public BodyPartManager(BodyStealPlugin plugin) {
        this.plugin   = plugin;
        this.partKey  = new NamespacedKey(plugin, "body_part_type");
        this.ownerKey = new NamespacedKey(plugin, "body_part_owner");
        buildMobMap();
    }

    /**
     * Every entry holds a single part, so the random index in rollMobPart is always 0. Spiders and
     * cave spiders share SPIDER_FANG, and both guardian kinds share GUARDIAN_EYE.
     */
    private void buildMobMap() {
        mobPartMap.put(EntityType.CHICKEN,        new BodyPartType[]{ BodyPartType.CHICKEN_WING });
        mobPartMap.put(EntityType.RABBIT,         new BodyPartType[]{ BodyPartType.RABBIT_FOOT });
        mobPartMap.put(EntityType.BEE,            new BodyPartType[]{ BodyPartType.BEE_WING });
        mobPartMap.put(EntityType.TURTLE,         new BodyPartType[]{ BodyPartType.TURTLE_SHELL });
        mobPartMap.put(EntityType.CREEPER,        new BodyPartType[]{ BodyPartType.CREEPER_CORE });
        mobPartMap.put(EntityType.SPIDER,         new BodyPartType[]{ BodyPartType.SPIDER_FANG });
        mobPartMap.put(EntityType.CAVE_SPIDER,    new BodyPartType[]{ BodyPartType.SPIDER_FANG });
        mobPartMap.put(EntityType.BLAZE,          new BodyPartType[]{ BodyPartType.BLAZE_ROD });
        mobPartMap.put(EntityType.ENDERMAN,       new BodyPartType[]{ BodyPartType.ENDERMAN_EYE });
        mobPartMap.put(EntityType.PHANTOM,        new BodyPartType[]{ BodyPartType.PHANTOM_WING });
        mobPartMap.put(EntityType.GUARDIAN,       new BodyPartType[]{ BodyPartType.GUARDIAN_EYE });
        mobPartMap.put(EntityType.ELDER_GUARDIAN, new BodyPartType[]{ BodyPartType.GUARDIAN_EYE });
        mobPartMap.put(EntityType.WOLF,           new BodyPartType[]{ BodyPartType.WOLF_CLAW });
        mobPartMap.put(EntityType.IRON_GOLEM,     new BodyPartType[]{ BodyPartType.IRON_GOLEM_FIST });
        mobPartMap.put(EntityType.WARDEN,         new BodyPartType[]{ BodyPartType.WARDEN_HEART });
        mobPartMap.put(EntityType.ENDER_DRAGON,   new BodyPartType[]{ BodyPartType.DRAGON_CORE });
        mobPartMap.put(EntityType.WITHER,         new BodyPartType[]{ BodyPartType.WITHER_BONE });
    }

    /**
     * Nothing is cached here to refresh: drop chance, glow and float height are read from the
     * config on each call, and the mob table is fixed at construction.
     */
    public void reload() {}

    // ─── Roll a random player body part ────────────────────────────────────────

    public BodyPartType rollPlayerPart() {
        return weightedRoll(PLAYER_PARTS);
    }

    /**
     * Returns null for an unmapped mob or when the chance check fails. With the default 0.15, a
     * nextDouble of 0.2 exceeds it and nothing drops, while 0.1 returns the mapped part.
     */
    public BodyPartType rollMobPart(EntityType type) {
        BodyPartType[] parts = mobPartMap.get(type);
        if (parts == null || parts.length == 0) return null;
        double dropChance = plugin.getConfig().getDouble("body-parts.mob-drop-chance", 0.15);
        if (random.nextDouble() > dropChance) return null;
        return parts[random.nextInt(parts.length)];
    }

    /**
     * Picks a part with probability proportional to its rarity weight. For example, weights 50, 30
     * and 20 give a total of 100; a roll of 65 passes the first cumulative sum of 50 and stops at
     * 80, returning the second part. The pool must be non-empty.
     */
    private BodyPartType weightedRoll(BodyPartType[] pool) {
        double total = 0;
        for (BodyPartType p : pool) total += p.rarity.weight;
        double roll = random.nextDouble() * total;
        double cumulative = 0;
        for (BodyPartType p : pool) {
            cumulative += p.rarity.weight;
            if (roll <= cumulative) return p;
        }
        // Guards against floating-point rounding leaving roll above the summed weights by falling
        // back to the last part.
        return pool[pool.length - 1];
    }

    // ─── Build ItemStack ────────────────────────────────────────────────────────

    public ItemStack createPartItem(BodyPartType type, UUID ownerUuid, String ownerName) {
        // ownerName controls only the visible "From" lore line and ownerUuid only the owner tag,
        // so either may be null independently of the other.
        ItemStack item = new ItemStack(type.baseMaterial);
        ItemMeta meta  = item.getItemMeta();

        // The name is prefixed with the rarity's color code string and forced non-italic, because
        // custom item names otherwise render in italics.
        String color   = type.rarity.colorCode;
        Component name = Component.text(color + "✦ " + type.displayName)
                .decoration(TextDecoration.ITALIC, false)
                .decoration(TextDecoration.BOLD, true);
        meta.displayName(name);

        // Lore
        List<Component> lore = new ArrayList<>();
        lore.add(Component.empty());
        lore.add(Component.text("  " + type.rarity.display).decoration(TextDecoration.ITALIC, false));
        if (ownerName != null) {
            lore.add(Component.text("  §7From: §f" + ownerName)
                    .decoration(TextDecoration.ITALIC, false));
        }
        lore.add(Component.empty());
        lore.add(Component.text("  §7Sneak + Right-Click to activate")
                .decoration(TextDecoration.ITALIC, false));
        lore.add(Component.text("  §7Use §5/bs gui §7to manage parts")
                .decoration(TextDecoration.ITALIC, false));
        lore.add(Component.empty());

        meta.lore(lore);

        // Custom model data for resource packs
        if (type.customModelData > 0)
            meta.setCustomModelData(type.customModelData);

        // Glow
        meta.setEnchantmentGlintOverride(plugin.getConfig().getBoolean("body-parts.glow-effect", true));

        // Persistent data tags
        meta.getPersistentDataContainer().set(partKey, PersistentDataType.STRING, type.name());
        // Items without an owner carry only the part tag, which is all getPartType needs.
        if (ownerUuid != null)
            meta.getPersistentDataContainer().set(ownerKey, PersistentDataType.STRING, ownerUuid.toString());

        // getItemMeta hands back a copy, so without setItemMeta none of the changes above would
        // reach the item.
        item.setItemMeta(meta);
        return item;
    }

    // ─── Spawn floating part in world ───────────────────────────────────────────

    public Item spawnFloatingPart(Location loc, BodyPartType type, UUID ownerUuid, String ownerName) {
        ItemStack item = createPartItem(type, ownerUuid, ownerName);
        double floatH  = plugin.getConfig().getDouble("body-parts.float-height", 0.4);
        // clone leaves the caller's Location untouched, since Location.add mutates in place. The
        // item spawns float-height blocks above it (default 0.4).
        Location spawn = loc.clone().add(0, floatH, 0);
        Item dropped   = loc.getWorld().dropItem(spawn, item);
        // 40 ticks is two seconds at the normal 20 ticks per second before anyone can pick the
        // item up.
        dropped.setPickupDelay(40);
        // Zeroing the velocity and disabling gravity keep the item hovering at the spawn point
        // instead of scattering and falling, before it is handed to the effect engine.
        dropped.setVelocity(dropped.getVelocity().multiply(0));
        dropped.setGravity(false);
        dropped.setGlowing(true);
        dropped.setCustomNameVisible(true);
        dropped.customName(Component.text(type.rarity.colorCode + "✦ " + type.displayName)
            .decoration(TextDecoration.ITALIC, false));
        plugin.getEffectEngine().startFloatingAnimation(dropped, type);
        return dropped;
    }

    // ─── Persistent data helpers ────────────────────────────────────────────────

    public BodyPartType getPartType(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        String val = item.getItemMeta().getPersistentDataContainer()
                         .get(partKey, PersistentDataType.STRING);
        if (val == null) return null;
        // A stored name that is not a constant of BodyPartType yields null, so such an item is not
        // treated as a body part.
        try { return BodyPartType.valueOf(val); } catch (Exception e) { return null; }
    }

    public boolean isBodyPart(ItemStack item) { return getPartType(item) != null; }

    public NamespacedKey getPartKey() { return partKey; }
}
