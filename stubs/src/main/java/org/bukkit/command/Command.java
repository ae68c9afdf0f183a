// Stand-in for the Paper server's API (see README.md): a command that a plug-in declared in its plugin.yml.
package org.bukkit.command;

import java.util.List;
import org.bukkit.plugin.java.JavaPlugin;

public class Command {
    private final String name;
    private final List<String> aliases;
    private final String usage;
    private final JavaPlugin plugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public Command(String name, List<String> aliases, String usage, JavaPlugin plugin) {
        this.name = name;
        this.aliases = aliases;
        this.usage = usage;
        this.plugin = plugin;
    }

    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    public JavaPlugin getPlugin() { return plugin; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /** Runs the executor; a false result shows the usage, as Bukkit does. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null || !plugin.isEnabled()) return false;
        boolean ok = executor.onCommand(sender, this, label, args);
        if (!ok && usage != null) sender.sendMessage(usage.replace("<command>", label));
        return ok;
    }

    /** The tab completer, else the executor when it is one; null when there is neither. */
    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        TabCompleter c = completer != null ? completer : executor instanceof TabCompleter t ? t : null;
        return c == null ? null : c.onTabComplete(sender, this, label, args);
    }
}
