package dev.pririvia.bodysteal;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads and enables the plug-in on the stand-in server, in a fresh folder for each test, as the
 * server loads it from its jar.
 */
abstract class PluginTest {

    @TempDir
    Path folder;
    Server server;
    BodyStealPlugin plugin;

    @BeforeEach
    void enable() throws Exception {
        server = new Server(folder.toFile());
        plugin = (BodyStealPlugin) server.getPluginManager().loadPlugin(getClass().getClassLoader());
        server.getPluginManager().enablePlugin(plugin);
    }

    @AfterEach
    void disable() {
        server.getPluginManager().disablePlugin(plugin);
    }

    /** Disables the plug-in and loads it again on a new server in the same folder. */
    void restart() throws Exception {
        disable();
        enable();
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    Player join(String name) {
        return server.join(name, false);
    }

    void run(CommandSender sender, String line) {
        server.dispatchCommand(sender, line);
    }

    /** Lines that reached this receiver (a player's name, CONSOLE, or BodySteal for its log). */
    List<String> seen(String who) {
        synchronized (server.getOutput()) {
            return server.getOutput().stream()
                    .filter(l -> List.of(l.substring(1, l.indexOf(']')).split(", ")).contains(who)).toList();
        }
    }

    boolean saw(String who, String text) {
        return seen(who).stream().anyMatch(l -> l.contains(text));
    }

    void forget() {
        server.getOutput().clear();
    }
}
