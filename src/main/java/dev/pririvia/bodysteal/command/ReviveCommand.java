/*
 * Checks that a player sent /revive with a target name, then hands the caller and that name to the
 * revive manager's startRitual.
 */
package dev.pririvia.bodysteal.command;

import dev.pririvia.bodysteal.BodyStealPlugin;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /revive &lt;player&gt;. Players only; the ritual itself is run by ReviveManager.
 */
public class ReviveCommand implements CommandExecutor {

    private final BodyStealPlugin plugin;

    public ReviveCommand(BodyStealPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cThis command is for players only.");
            return true;
        }
        if (args.length < 1) {
            player.sendMessage(color("§cUsage: /revive <player>"));
            return true;
        }
        // Only the first argument is used, passed as typed. Extra words are ignored, and resolving
        // the name is left to startRitual.
        plugin.getReviveManager().startRitual(player, args[0]);
        return true;
    }

    private String color(String s) { return ChatColor.translateAlternateColorCodes('&', s); }
}
