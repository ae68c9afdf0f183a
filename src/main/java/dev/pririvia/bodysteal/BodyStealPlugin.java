/*
 * Boots the plugin: onEnable writes the default config, builds the managers one by one, registers
 * the event listeners and the three command executors, and then creates the public API object. The
 * managers live in fields and are handed out through getters, so listeners, commands and the API
 * all reach shared state through this one plugin object. The static instance gives the same access
 * to code that holds no reference to it. onDisable tears things down in a set order, and reload
 * refreshes some managers without rebuilding them.
 */
package dev.pririvia.bodysteal;

import dev.pririvia.bodysteal.api.BodyStealAPI;
import dev.pririvia.bodysteal.command.AdminCommand;
import dev.pririvia.bodysteal.command.BodyStealCommand;
import dev.pririvia.bodysteal.command.ReviveCommand;
import dev.pririvia.bodysteal.database.DatabaseManager;
import dev.pririvia.bodysteal.gui.GuiListener;
import dev.pririvia.bodysteal.listener.AbilityListener;
import dev.pririvia.bodysteal.listener.DeathListener;
import dev.pririvia.bodysteal.listener.PlayerListener;
import dev.pririvia.bodysteal.manager.AbilityManager;
import dev.pririvia.bodysteal.manager.BodyPartManager;
import dev.pririvia.bodysteal.manager.PerformanceManager;
import dev.pririvia.bodysteal.manager.PlayerDataManager;
import dev.pririvia.bodysteal.manager.SoulEnergyManager;
import dev.pririvia.bodysteal.revive.ReviveManager;
import dev.pririvia.bodysteal.visual.EffectEngine;

import java.util.logging.Level;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class BodyStealPlugin extends JavaPlugin {

    /**
     * Set at the very start of onEnable and never cleared, so it is non-null even if enabling
     * fails partway.
     */
    private static BodyStealPlugin instance;

    private DatabaseManager databaseManager;
    private PlayerDataManager playerDataManager;
    private BodyPartManager bodyPartManager;
    private AbilityManager abilityManager;
    private ReviveManager reviveManager;
    private EffectEngine effectEngine;
    private SoulEnergyManager soulEnergyManager;
    private PerformanceManager performanceManager;
    /**
     * Assigned only after managers, listeners and commands have all been set up, so getApi returns
     * null after a failed enable.
     */
    private BodyStealAPI api;

    /**
     * Any exception from the steps below is logged and the plugin disables itself, so it does not
     * keep running half set up.
     */
    @Override
    public void onEnable() {
        instance = this;
        try {
            saveDefaultConfig();

            this.initManagers();
            this.registerListeners();
            this.registerCommands();

            // Init public API
            this.api = new BodyStealAPI(this);

            getLogger().info("BodySteal SMP v" + getDescription().getVersion() + " by ExampleDev enabled!");
        } catch (Exception e) {
            getLogger().log(Level.SEVERE, "Failed to enable BodySteal SMP! Disabling...", e);
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    /**
     * Each manager is null-checked because a failed onEnable can leave later fields unset. Player
     * data is saved before the database is closed. All four steps share one try block, so an
     * exception in one step skips the steps after it.
     */
    @Override
    public void onDisable() {
        try {
            // Save all player data
            if (playerDataManager != null) {
                playerDataManager.saveAllSync();
            }

            // Cancel all running rituals
            if (reviveManager != null) {
                reviveManager.cancelAllRituals();
            }

            // Shutdown effect engine
            if (effectEngine != null) {
                effectEngine.shutdown();
            }

            // Close database connections
            if (databaseManager != null) {
                databaseManager.close();
            }
        } catch (Exception e) {
            getLogger().log(Level.WARNING, "Error during shutdown", e);
        }

        getLogger().info("BodySteal SMP disabled.");
    }

    /**
     * Constructs the managers in a fixed order. Only the database and player data managers get an
     * explicit init call, and the database one runs first.
     */
    private void initManagers() {
        getLogger().info("Initializing PerformanceManager...");
        this.performanceManager = new PerformanceManager(this);

        getLogger().info("Initializing DatabaseManager...");
        this.databaseManager = new DatabaseManager(this);
        this.databaseManager.init();

        getLogger().info("Initializing PlayerDataManager...");
        this.playerDataManager = new PlayerDataManager(this);
        this.playerDataManager.init();

        getLogger().info("Initializing BodyPartManager...");
        this.bodyPartManager = new BodyPartManager(this);

        getLogger().info("Initializing SoulEnergyManager...");
        this.soulEnergyManager = new SoulEnergyManager(this);

        getLogger().info("Initializing AbilityManager...");
        this.abilityManager = new AbilityManager(this);

        getLogger().info("Initializing EffectEngine...");
        this.effectEngine = new EffectEngine(this);

        getLogger().info("Initializing ReviveManager...");
        this.reviveManager = new ReviveManager(this);

        getLogger().info("All managers initialized successfully.");
    }

    private void registerListeners() {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new DeathListener(this), this);
        pm.registerEvents(new PlayerListener(this), this);
        pm.registerEvents(new AbilityListener(this), this);
        pm.registerEvents(new GuiListener(this), this);
        getLogger().info("Listeners registered.");
    }

    /**
     * Bukkit's getCommand returns null for a name not declared in the plugin descriptor. The
     * resulting exception reaches the catch in onEnable and disables the plugin.
     */
    private void registerCommands() {
        getCommand("bodysteal").setExecutor(new BodyStealCommand(this));
        getCommand("revive").setExecutor(new ReviveCommand(this));
        getCommand("bsadmin").setExecutor(new AdminCommand(this));
        getLogger().info("Commands registered.");
    }

    /**
     * The config file is re-read first, and then four managers reload in turn. The database,
     * player data, revive and effect managers are left as they are.
     */
    public void reload() {
        this.reloadConfig();
        this.performanceManager.reload();
        this.bodyPartManager.reload();
        this.abilityManager.reload();
        this.soulEnergyManager.reload();
        getLogger().info("BodySteal SMP reloaded.");
    }

    // Getters
    public static BodyStealPlugin getInstance() { return instance; }
    public DatabaseManager getDatabaseManager() { return databaseManager; }
    public PlayerDataManager getPlayerDataManager() { return playerDataManager; }
    public BodyPartManager getBodyPartManager() { return bodyPartManager; }
    public AbilityManager getAbilityManager() { return abilityManager; }
    public ReviveManager getReviveManager() { return reviveManager; }
    public EffectEngine getEffectEngine() { return effectEngine; }
    public SoulEnergyManager getSoulEnergyManager() { return soulEnergyManager; }
    public PerformanceManager getPerformanceManager() { return performanceManager; }
    public BodyStealAPI getApi() { return api; }
}
