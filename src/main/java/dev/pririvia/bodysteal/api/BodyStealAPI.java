/*
 * Gives other plugins a narrow facade over the plugin's state: each method fetches the player's
 * PlayerData from the PlayerDataManager through the plugin's getters, then reads or changes it.
 * When no data is found, getters fall back to 0, false, null or an empty list, and setters do
 * nothing, so callers never receive a null data object.
 */
package dev.pririvia.bodysteal.api;

import dev.pririvia.bodysteal.BodyStealPlugin;
import dev.pririvia.bodysteal.model.BodyPartType;
import dev.pririvia.bodysteal.model.PlayerData;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Public API for other plugins to integrate with BodySteal SMP.
 * Access via BodyStealPlugin.getInstance().getApi()
 */
public class BodyStealAPI {

    /**
     * The plugin is held instead of the managers themselves, so every call looks the manager up
     * again through the plugin's getters.
     */
    private final BodyStealPlugin plugin;

    public BodyStealAPI(BodyStealPlugin plugin) {
        this.plugin = plugin;
    }

    // ── Player Data ──────────────────────────────────────────────────────────

    /**
     * Gets the PlayerData for a UUID.
     */
    public PlayerData getPlayerData(UUID uuid) {
        return plugin.getPlayerDataManager().get(uuid);
    }

    /**
     * Gets the PlayerData for a player.
     */
    public PlayerData getPlayerData(Player player) {
        return plugin.getPlayerDataManager().get(player);
    }

    // ── Lives ────────────────────────────────────────────────────────────────

    public int getLives(Player player) {
        PlayerData data = getPlayerData(player);
        return data != null ? data.getLives() : 0;
    }

    /**
     * Passes the value through unchanged. No range check happens here, so any clamping rests with
     * PlayerData.
     */
    public void setLives(Player player, int lives) {
        PlayerData data = getPlayerData(player);
        if (data != null) data.setLives(lives);
    }

    // ── Body Parts ───────────────────────────────────────────────────────────

    public BodyPartType getEquippedPart(Player player) {
        PlayerData data = getPlayerData(player);
        return data != null ? data.getEquippedPart() : null;
    }

    public void equipPart(Player player, BodyPartType part) {
        PlayerData data = getPlayerData(player);
        if (data != null) data.setEquippedPart(part);
    }

    /**
     * The fallback List.of() is immutable and empty; otherwise whatever list PlayerData returns is
     * handed out.
     */
    public List<BodyPartType> getInventory(Player player) {
        PlayerData data = getPlayerData(player);
        return data != null ? data.getInventory() : List.of();
    }

    public void addPart(Player player, BodyPartType part) {
        PlayerData data = getPlayerData(player);
        if (data != null) data.addPart(part);
    }

    // ── Ban State ────────────────────────────────────────────────────────────

    public boolean isBanned(Player player) {
        PlayerData data = getPlayerData(player);
        return data != null && data.isBanned();
    }

    // ── Soul Energy ──────────────────────────────────────────────────────────

    public int getSoulEnergy(Player player) {
        PlayerData data = getPlayerData(player);
        return data != null ? data.getSoulEnergy() : 0;
    }

    public void addSoulEnergy(Player player, int amt) {
        PlayerData data = getPlayerData(player);
        if (data != null) data.addSoulEnergy(amt);
    }

    // ── Abilities ────────────────────────────────────────────────────────────

    public boolean activateAbility(Player player) {
        // Short-circuits: with no data the AbilityManager is never called and the result is false.
        PlayerData data = getPlayerData(player);
        return data != null && plugin.getAbilityManager().activateAbility(player, data);
    }

    // ── Performance ──────────────────────────────────────────────────────────

    public String getVisualQuality() {
        // Returns the constant's name as a String, so callers get no reference to the plugin's
        // quality enum type.
        return plugin.getPerformanceManager().getQuality().name();
    }
}
