// Stand-in for the Paper server's API (see README.md): the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader loader;
    private FileConfiguration config;
    private final Logger logger = Logger.getAnonymousLogger();
    private boolean enabled;

    /** Called once by the server after it creates the plug-in, before onEnable. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader loader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.loader = loader;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                server.show(getName(), "log " + r.getLevel(), r.getMessage() + (r.getThrown() == null ? "" : ": " + r.getThrown()));
                if (r.getThrown() != null) r.getThrown().printStackTrace();
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
    }

    public void onEnable() {}

    public void onDisable() {}

    public Server getServer() { return server; }
    public PluginDescriptionFile getDescription() { return description; }
    public String getName() { return description.getName(); }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /** The command of that name that this plug-in declared, or null. */
    public Command getCommand(String name) {
        Command c = server.getCommand(name);
        return c != null && c.getPlugin() == this ? c : null;
    }

    /** Copies config.yml out of the plug-in when the data folder has none. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = loader.getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save " + file, e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * This reads only the data folder's file, unlike Paper, whose reloadConfig also sets the jar's
     * config.yml as defaults, so keys missing from the file get no fallback here.
     */
    public void reloadConfig() { config = FileConfiguration.load(new File(dataFolder, "config.yml")); }
}
