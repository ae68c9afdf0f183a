// Stand-in for the Paper server's API (see README.md): the server: worlds, online players, commands, permissions, bans,
// the scheduler, and everything it shows to players and the console (printed as it happens).
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BanList nameBans;
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private boolean echo;
    private double tps = 20;

    /** A server working in this folder; plug-ins keep their data under plugins/, the ban list is in banned-players.yml. */
    public Server(File folder) {
        this.folder = folder;
        nameBans = new BanList(new File(folder, "banned-players.yml"));
        Bukkit.server = this;
        getWorld("world");
    }

    public File getPluginsFolder() { return new File(folder, "plugins"); }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public long getCurrentTick() { return scheduler.getCurrentTick(); }
    public void tick() { scheduler.tick(); }
    public double[] getTPS() { return new double[] {tps, tps, tps}; }
    public void setTPS(double tps) { this.tps = tps; }
    public BanList getBanList(BanList.Type type) { return nameBans; }
    public ConsoleCommandSender getConsoleSender() { return console; }

    /** The world of that name, made empty when it does not exist yet. */
    public World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }

    public Collection<World> getWorlds() { return worlds.values(); }

    // ── Players ──────────────────────────────────────────────────────────────

    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    public Player getPlayerExact(String name) { return players.get(name.toLowerCase()); }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** Joins a player at the spawn of "world"; a banned name is refused (null) with the ban's reason. */
    public Player join(String name, boolean op) {
        BanList.Entry ban = nameBans.getBanEntry(name);
        if (ban != null) {
            show(name, "refused", ban.reason());
            return null;
        }
        Player p = new Player(name, op, new Location(getWorld("world"), 0.5, 64, 0.5));
        players.put(name.toLowerCase(), p);
        pluginManager.callEvent(new PlayerJoinEvent(p));
        return p;
    }

    public void quit(Player p) {
        pluginManager.callEvent(new PlayerQuitEvent(p));
        players.remove(p.getName().toLowerCase());
        p.setOnline(false);
        p.remove();
    }

    // ── Commands and permissions ─────────────────────────────────────────────

    public void registerCommand(Command c) {
        commands.put(c.getName().toLowerCase(), c);
        c.getAliases().forEach(a -> commands.put(a.toLowerCase(), c));
    }

    public Command getCommand(String name) { return commands.get(name.toLowerCase()); }

    public void setPermissionDefault(String node, String def) { permissionDefaults.put(node, def); }

    /** true, false, op or not op; op for a node no plug-in declared. */
    public String getPermissionDefault(String node) { return permissionDefaults.getOrDefault(node, "op"); }

    /** Runs a command line (with or without its slash) by name or alias. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.strip().replaceFirst("^/", "").split(" ");
        Command c = getCommand(words[0]);
        if (c == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        try {
            return c.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            c.getPlugin().getLogger().log(java.util.logging.Level.SEVERE, "Error running /" + line, e);
            sender.sendMessage("An internal error occurred while running this command.");
            return false;
        }
    }

    /** Completions for the last word of a command line (an empty last word after a trailing space). */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        Command c = getCommand(words[0]);
        return c == null || words.length < 2 ? List.of()
                : c.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // ── What the server shows ────────────────────────────────────────────────

    /** Sends a message to every online player and the console. */
    public int broadcast(Component message) {
        List<String> to = new ArrayList<>(players.values().stream().map(Player::getName).toList());
        to.add(console.getName());
        show(String.join(", ", to), "broadcast", message);
        return to.size();
    }

    /** Records (and prints, when echo is on) one thing that reached someone, without colour codes. */
    public void show(String who, String kind, Object text) {
        String line = "[" + who + "] " + kind + ": " + (text instanceof Component c ? plain(c) : ChatColor.stripColor(String.valueOf(text)));
        output.add(line);
        if (echo) System.out.println(line);
    }

    /** The text of a component without colour codes. */
    public String plain(Component c) { return ChatColor.stripColor(LegacyComponentSerializer.legacySection().serialize(c)); }

    public List<String> getOutput() { return output; }

    public void setEcho(boolean echo) { this.echo = echo; }
}
