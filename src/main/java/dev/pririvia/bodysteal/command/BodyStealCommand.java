/*
 * Runs the player-facing /bodysteal command. The first argument, matched without regard to case,
 * either opens the body part GUI or shows the Soul Energy bar, and anything else prints the help.
 * Console senders are turned away before any argument is read.
 */
package dev.pririvia.bodysteal.command;

import dev.pririvia.bodysteal.BodyStealPlugin;
import dev.pririvia.bodysteal.gui.BodyStealGui;
import dev.pririvia.bodysteal.model.PlayerData;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /bodysteal (alias /bs). Players only.
 */
public class BodyStealCommand implements CommandExecutor {

    private final BodyStealPlugin plugin;

    public BodyStealCommand(BodyStealPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true. No or an unknown subcommand shows the help.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cThis command is for players only.");
            return true;
        }

        if (args.length < 1) {
            showHelp(player);
            return true;
        }

        // Lower-casing lets /bs GUI and /bs gui behave alike. Arguments after the first are
        // ignored.
        switch (args[0].toLowerCase()) {
            case "gui" -> new BodyStealGui(plugin).open(player);
            case "energy" -> {
                PlayerData data = plugin.getPlayerDataManager().get(player);
                // The record is null only for a player the data manager has not stored, and in
                // that case nothing is shown.
                if (data != null) plugin.getSoulEnergyManager().sendEnergyBar(player, data);
            }
            default -> showHelp(player);
        }
        return true;
    }

    private void showHelp(CommandSender s) {
        s.sendMessage(color("§5§l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
        s.sendMessage(color("§5§l✦ §dBodySteal Commands"));
        s.sendMessage(color("§5§l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
        s.sendMessage(color("  §d/bs gui §7- manage your body parts"));
        s.sendMessage(color("  §d/bs energy §7- show your Soul Energy"));
        s.sendMessage(color("  §d/revive §f<player> §7- revive a banned player"));
        s.sendMessage(color("§5§l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
    }

    /**
     * Only '&' codes are translated, so the '§' codes the help lines already carry reach the
     * client as written.
     */
    private String color(String s) { return ChatColor.translateAlternateColorCodes('&', s); }
}
