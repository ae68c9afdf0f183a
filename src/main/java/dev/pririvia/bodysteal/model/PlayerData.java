/*
 * Holds one player's mutable game state: lives, owned and equipped body parts, soul energy, ban
 * status, per-part ability cooldowns, and kill, death and theft counters. Most setters call
 * markDirty, so a caller can tell whether the record changed since it last called clearDirty; the
 * constructor leaves the flag false and cooldown updates never set it. Lives and soul energy are
 * clamped at zero inside their setters, and the add, remove and drain helpers go through those
 * setters, so the clamp and the flag apply to them too.
 */
package dev.pririvia.bodysteal.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Represents persistent data for a single player in the BodySteal system.
 */
public class PlayerData {

    private final UUID uuid;
    private String name;
    private int lives;
    /**
     * A plain list, so the same part type can be held more than once.
     */
    private final List<BodyPartType> inventory;
    private BodyPartType equippedPart;
    private int soulEnergy;
    private boolean banned;
    /**
     * -1 is the value before any ban expiry has been set.
     */
    private long banExpiry;
    private final Map<BodyPartType, Long> abilityCooldowns; // part → expiry timestamp
    private int totalKills;
    private int totalDeaths;
    private int partsStolen;
    private boolean dirty; // true if changed since the flag was last cleared

    /**
     * startingLives is stored as given, without the zero clamp that setLives applies, and
     * equippedPart starts null.
     */
    public PlayerData(UUID uuid, String name, int startingLives) {
        this.uuid             = uuid;
        this.name             = name;
        this.lives            = startingLives;
        this.inventory        = new ArrayList<>();
        this.abilityCooldowns = new HashMap<>();
        this.banExpiry        = -1L;
    }

    // ─── Lives ───────────────────────────────────────────────────────────────
    public int getLives()           { return lives; }
    /**
     * Clamped at zero: removeLife on a player with 0 lives leaves 0, and setLives(-3) also stores
     * 0.
     */
    public void setLives(int l)     { this.lives = Math.max(0, l); markDirty(); }
    public void removeLife()        { setLives(lives - 1); }
    public void addLife()           { setLives(lives + 1); }

    // ─── Inventory ───────────────────────────────────────────────────────────
    public List<BodyPartType> getInventory()       { return Collections.unmodifiableList(inventory); }
    public void addPart(BodyPartType t)            { inventory.add(t); markDirty(); }
    /**
     * List.remove(Object) drops only the first matching entry: with two HEARTs held, one call
     * leaves one. The flag is set only when something was actually removed.
     */
    public boolean removePart(BodyPartType t)      { boolean r = inventory.remove(t); if (r) markDirty(); return r; }
    public BodyPartType getEquippedPart()          { return equippedPart; }
    /**
     * Does not check that the part is in the inventory, and null is accepted.
     */
    public void setEquippedPart(BodyPartType t)    { this.equippedPart = t; markDirty(); }

    // ─── Soul Energy ─────────────────────────────────────────────────────────
    public int getSoulEnergy()             { return soulEnergy; }
    public void setSoulEnergy(int e)       { this.soulEnergy = Math.max(0, e); markDirty(); }
    public void addSoulEnergy(int a)       { setSoulEnergy(soulEnergy + a); }
    /**
     * All or nothing: with 5 energy, draining 8 returns false and leaves 5, while draining 5
     * returns true and leaves 0.
     */
    public boolean drainSoulEnergy(int n)  {
        if (soulEnergy < n) return false;
        setSoulEnergy(soulEnergy - n);
        return true;
    }

    // ─── Ban ─────────────────────────────────────────────────────────────────
    public boolean isBanned()              { return banned; }
    public void setBanned(boolean b)       { this.banned = b; markDirty(); }
    public long getBanExpiry()             { return banExpiry; }
    public void setBanExpiry(long e)       { this.banExpiry = e; markDirty(); }

    // ─── Ability Cooldowns ───────────────────────────────────────────────────
    public boolean isAbilityOnCooldown(BodyPartType part) {
        Long exp = abilityCooldowns.get(part);
        if (exp == null) return false;
        if (System.currentTimeMillis() >= exp) {
            abilityCooldowns.remove(part);
            return false;
        }
        return true;
    }

    /**
     * Leaves expired entries in place: an expiry at 10_000 ms read at 7_500 ms gives 2_500, and
     * any past expiry gives 0.
     */
    public long getAbilityCooldownRemaining(BodyPartType part) {
        Long exp = abilityCooldowns.get(part);
        return exp == null ? 0 : Math.max(0, exp - System.currentTimeMillis());
    }

    /**
     * Stores an absolute expiry of now plus the duration, replacing any earlier entry for that
     * part.
     */
    public void setAbilityCooldown(BodyPartType part, long durationMs) {
        abilityCooldowns.put(part, System.currentTimeMillis() + durationMs);
    }

    // ─── Stats ───────────────────────────────────────────────────────────────
    public int getTotalKills()       { return totalKills; }
    /**
     * The stat setters store values unclamped, unlike lives and soul energy.
     */
    public void setTotalKills(int k) { this.totalKills = k; markDirty(); }
    public void incrementKills()     { totalKills++; markDirty(); }
    public int getTotalDeaths()      { return totalDeaths; }
    public void setTotalDeaths(int d) { this.totalDeaths = d; markDirty(); }
    public void incrementDeaths()    { totalDeaths++; markDirty(); }
    public int getPartsStolen()      { return partsStolen; }
    public void setPartsStolen(int p) { this.partsStolen = p; markDirty(); }
    public void incrementPartsStolen() { partsStolen++; markDirty(); }

    // ─── Dirty flag ──────────────────────────────────────────────────────────
    public boolean isDirty()         { return dirty; }
    public void markDirty()          { this.dirty = true; }
    public void clearDirty()         { this.dirty = false; }

    // ─── Identity ────────────────────────────────────────────────────────────
    public UUID getUuid()            { return uuid; }
    public String getName()          { return name; }
    public void setName(String n)    { this.name = n; markDirty(); }
}
