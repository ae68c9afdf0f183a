/*
 * Keeps each online player's soul energy topped up with a once-per-second timer, and charges
 * energy for part abilities by rarity, with costs read from config. Callers check canUseAbility
 * before consumeEnergy. When soul energy is disabled, canUseAbility allows every use and
 * consumeEnergy drains nothing.
 */
package dev.pririvia.bodysteal.manager;

import dev.pririvia.bodysteal.BodyStealPlugin;
import dev.pririvia.bodysteal.model.BodyPartType;
import dev.pririvia.bodysteal.model.PlayerData;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class SoulEnergyManager {

    private final BodyStealPlugin plugin;
    private BukkitTask regenTask;
    private int maxEnergy;
    private int regenPerSecond;

    public SoulEnergyManager(BodyStealPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        maxEnergy      = plugin.getConfig().getInt("soul-energy.max-energy",       100);
        regenPerSecond = plugin.getConfig().getInt("soul-energy.regen-per-second",   2);
        // The old timer is cancelled before the enabled check, so disabling the feature on reload
        // stops regeneration.
        if (regenTask != null) regenTask.cancel();
        if (!plugin.getConfig().getBoolean("soul-energy.enabled", true)) return;
        regenTask = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            for (Player p : plugin.getServer().getOnlinePlayers()) {
                PlayerData data = plugin.getPlayerDataManager().get(p);
                // Adds regenPerSecond every 20 ticks, capped at maxEnergy: with the defaults, 99
                // becomes 100, not 101.
                if (data != null && data.getSoulEnergy() < maxEnergy)
                    data.setSoulEnergy(Math.min(maxEnergy, data.getSoulEnergy() + regenPerSecond));
            }
        }, 20L, 20L);
    }

    public boolean canUseAbility(PlayerData data, BodyPartType part) {
        if (!plugin.getConfig().getBoolean("soul-energy.enabled", true)) return true;
        return data.getSoulEnergy() >= getAbilityCost(part);
    }

    public void consumeEnergy(PlayerData data, BodyPartType part) {
        if (!plugin.getConfig().getBoolean("soul-energy.enabled", true)) return;
        data.drainSoulEnergy(getAbilityCost(part));
    }

    /**
     * The config key is built from the rarity's enum name, and the cost defaults to 20 when that
     * key is unset.
     */
    private int getAbilityCost(BodyPartType part) {
        return plugin.getConfig().getInt(
            "soul-energy.ability-costs." + part.rarity.name(), 20);
    }

    public int getMaxEnergy() { return maxEnergy; }

    public void sendEnergyBar(Player player, PlayerData data) {
        int energy = data.getSoulEnergy();
        // Scales energy to 20 segments and truncates. For example, 37 of 100 gives 7.4, so 7
        // bright bars and 13 dark ones.
        int bars   = (int)((double) energy / maxEnergy * 20);
        StringBuilder bar = new StringBuilder("§5[");
        for (int i = 0; i < 20; i++) bar.append(i < bars ? "§d|" : "§8|");
        bar.append("§5] §d").append(energy).append("§5/§d").append(maxEnergy).append(" §5Soul Energy");
        player.sendActionBar(Component.text(bar.toString()));
    }
}
