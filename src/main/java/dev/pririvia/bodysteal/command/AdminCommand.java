/*
 * Handles the /bsadmin command: onCommand checks the admin permission, picks a subcommand from the
 * first argument ignoring case, checks the argument count and hands off to a private method. Each
 * player-targeting method resolves the name through find, which scans the PlayerData records held
 * by the PlayerDataManager. It then edits that record and reports back to the sender. Some actions
 * also message the target when getPlayerExact finds them online. onTabComplete offers the same
 * subcommands and suggests online player names and body part constants by prefix.
 */
package dev.pririvia.bodysteal.command;

import dev.pririvia.bodysteal.BodyStealPlugin;
import dev.pririvia.bodysteal.model.BodyPartType;
import dev.pririvia.bodysteal.model.PlayerData;

import java.util.Arrays;
import java.util.List;

import org.bukkit.BanList;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class AdminCommand implements CommandExecutor, TabCompleter {

    private final BodyStealPlugin plugin;

    public AdminCommand(BodyStealPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, even on errors, so Bukkit never prints the usage text from the plugin
     * descriptor; each failure sends its own message instead. A bare /bsadmin and any unknown
     * subcommand both show the help.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("bodysteal.admin")) {
            sender.sendMessage("§cNo permission.");
            return true;
        }

        if (args.length < 1) {
            showHelp(sender);
            return true;
        }

        switch (args[0].toLowerCase()) {
            // The count includes the subcommand itself: setlives needs 3, so "/bsadmin setlives
            // <player>" with only 2 arguments is rejected.
            case "setlives" -> { if (!requireArgs(sender, args, 3)) return true; setLives(sender, args[1], args[2]); }
            case "addlives" -> { if (!requireArgs(sender, args, 3)) return true; addLives(sender, args[1], args[2]); }
            case "removelives" -> { if (!requireArgs(sender, args, 3)) return true; removeLives(sender, args[1], args[2]); }
            case "givepart" -> { if (!requireArgs(sender, args, 3)) return true; givePart(sender, args[1], args[2]); }
            case "revoke" -> { if (!requireArgs(sender, args, 2)) return true; revokePlayer(sender, args[1]); }
            case "stats" -> { if (!requireArgs(sender, args, 2)) return true; showStats(sender, args[1]); }
            case "cooldown" -> { if (!requireArgs(sender, args, 2)) return true; showCooldowns(sender, args[1]); }
            // The part is optional here. With only two arguments null is passed on, and every
            // cooldown is cleared.
            case "clearcooldown" -> { if (!requireArgs(sender, args, 2)) return true; clearCooldown(sender, args[1], args.length > 2 ? args[2] : null); }
            case "reload" -> {
                plugin.reload();
                sender.sendMessage(color("§5✦ §dReloaded!"));
            }
            case "performance" -> showPerformance(sender);
            default -> showHelp(sender);
        }
        return true;
    }

    private boolean requireArgs(CommandSender s, String[] args, int needed) {
        if (args.length < needed) {
            s.sendMessage("§cNot enough arguments.");
            return false;
        }
        return true;
    }

    /**
     * The parsed amount is stored with no bounds check, so a negative value is accepted. The
     * confirmation echoes the raw text the admin typed.
     */
    private void setLives(CommandSender s, String name, String amt) {
        PlayerData d = find(name);
        if (d == null) { s.sendMessage(color("§cPlayer not found.")); return; }
        try {
            d.setLives(Integer.parseInt(amt));
            s.sendMessage(color("§5✦ §dSet §5" + d.getName() + "§d's lives to §5" + amt));
        } catch (NumberFormatException e) { s.sendMessage("§cInvalid number."); }
    }

    /**
     * Adds to the current count without clamping, so 2 lives plus "-5" gives -3. A non-numeric
     * amount is caught before anything changes.
     */
    private void addLives(CommandSender s, String name, String amt) {
        PlayerData d = find(name);
        if (d == null) { s.sendMessage(color("§cPlayer not found.")); return; }
        try {
            d.setLives(d.getLives() + Integer.parseInt(amt));
            s.sendMessage(color("§5✦ §dAdded §5" + amt + " §dlives to §5" + d.getName()));
        } catch (NumberFormatException e) { s.sendMessage("§cInvalid number."); }
    }

    /**
     * The part name is upper-cased before valueOf, so matching ignores case. An unknown name
     * throws IllegalArgumentException, which is reported as an unknown part. The record always
     * gains the part, but the item is added only when getPlayerExact finds an online player with
     * exactly that name, while find matched ignoring case.
     */
    private void givePart(CommandSender s, String name, String partName) {
        PlayerData d = find(name);
        if (d == null) { s.sendMessage(color("§cPlayer not found.")); return; }
        try {
            BodyPartType part = BodyPartType.valueOf(partName.toUpperCase());
            d.addPart(part);
            Player target = plugin.getServer().getPlayerExact(name);
            if (target != null) {
                target.getInventory().addItem(plugin.getBodyPartManager().createPartItem(part, null, "Admin"));
                target.sendMessage(color("§5✦ §dYou received §5" + part.displayName + " §dfrom an admin!"));
            }
            s.sendMessage(color("§5✦ §dGave §5" + part.displayName + " §dto §5" + d.getName()));
        } catch (IllegalArgumentException e) {
            s.sendMessage(color("§cUnknown part: §f" + partName));
        }
    }

    /**
     * The result is clamped at zero: 3 lives minus 5 gives max(0, -2) = 0, and the message shows
     * "3 → 0". A negative amount raises the count, because subtracting -2 adds two.
     */
    private void removeLives(CommandSender s, String name, String amt) {
        PlayerData d = find(name);
        if (d == null) { s.sendMessage(color("§cPlayer not found.")); return; }
        try {
            int amount = Integer.parseInt(amt);
            int before = d.getLives();
            d.setLives(Math.max(0, before - amount));
            s.sendMessage(color("§5✦ §dRemoved §c" + amount + " §dlives from §5" + d.getName() +
                    " §7(" + before + " → " + d.getLives() + ")"));
            Player target = plugin.getServer().getPlayerExact(name);
            if (target != null) {
                target.sendMessage(color("§c✦ An admin removed §e" + amount + " §clives from you! §7(" + d.getLives() + " remaining)"));
            }
        } catch (NumberFormatException e) { s.sendMessage("§cInvalid number."); }
    }

    /**
     * Lists only parts that are currently on cooldown. Times are whole seconds by integer
     * division, so 4500 ms remaining shows as 4s. A life cost is appended only when it is above
     * zero.
     */
    private void showCooldowns(CommandSender s, String name) {
        PlayerData d = find(name);
        if (d == null) { s.sendMessage(color("§cPlayer not found.")); return; }
        s.sendMessage(color("§5§l✦ §dCooldowns for §5" + d.getName()));
        boolean any = false;
        for (BodyPartType part : BodyPartType.values()) {
            if (d.isAbilityOnCooldown(part)) {
                long rem = d.getAbilityCooldownRemaining(part) / 1000;
                long tot = plugin.getAbilityManager().getCooldownMs(part) / 1000;
                int lc = plugin.getAbilityManager().getLifeCost(part);
                s.sendMessage(color("  §c⏳ §f" + part.displayName + " §7- §e" + rem + "s §7/ §f" + tot + "s" +
                        (lc > 0 ? " §7| §cCosts §e" + lc + "§c❤" : "")));
                any = true;
            }
        }
        if (!any) s.sendMessage(color("  §aNo active cooldowns."));
    }

    /**
     * Writes 0 as the cooldown for one named part, or for every part when none is given. An
     * unknown part name is reported and nothing changes.
     */
    private void clearCooldown(CommandSender s, String name, String partName) {
        PlayerData d = find(name);
        if (d == null) { s.sendMessage(color("§cPlayer not found.")); return; }
        if (partName == null) {
            for (BodyPartType part : BodyPartType.values()) d.setAbilityCooldown(part, 0L);
            s.sendMessage(color("§5✦ §dCleared ALL cooldowns for §5" + d.getName()));
            Player target = plugin.getServer().getPlayerExact(name);
            if (target != null) target.sendMessage(color("§a✦ All your ability cooldowns have been cleared by an admin!"));
        } else {
            try {
                BodyPartType part = BodyPartType.valueOf(partName.toUpperCase());
                d.setAbilityCooldown(part, 0L);
                s.sendMessage(color("§5✦ §dCleared §5" + part.displayName + " §dcooldown for §5" + d.getName()));
                Player target = plugin.getServer().getPlayerExact(name);
                if (target != null) target.sendMessage(color("§a✦ Your §f" + part.displayName + " §acooldown was cleared by an admin!"));
            } catch (IllegalArgumentException e) { s.sendMessage(color("§cUnknown part: §f" + partName)); }
        }
    }

    /**
     * Clears the stored ban flag and expiry, and sets lives to exactly 1 whatever they were
     * before. It then pardons the typed name on Bukkit's name ban list. Unlike the other actions,
     * no message goes to the player.
     */
    private void revokePlayer(CommandSender s, String name) {
        PlayerData d = find(name);
        if (d == null) { s.sendMessage(color("§cPlayer not found.")); return; }
        d.setBanned(false);
        d.setBanExpiry(-1L);
        d.setLives(1);
        plugin.getServer().getBanList(BanList.Type.NAME).pardon(name);
        s.sendMessage(color("§5✦ §dRevoked ban for §5" + d.getName() + " §d(1 life restored)"));
    }

    /**
     * Only reads the record, showing "None" when no part is equipped.
     */
    private void showStats(CommandSender s, String name) {
        PlayerData d = find(name);
        if (d == null) { s.sendMessage(color("§cPlayer not found.")); return; }
        s.sendMessage(color("§5§l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
        s.sendMessage(color("§5§l✦ §dAdmin Stats §7- §f" + d.getName()));
        s.sendMessage(color("  §7UUID: §f" + d.getUuid()));
        s.sendMessage(color("  §7Lives: §d" + d.getLives() + " §7| Banned: §d" + d.isBanned()));
        s.sendMessage(color("  §7Soul Energy: §d" + d.getSoulEnergy()));
        s.sendMessage(color("  §7Kills: §d" + d.getTotalKills() + " §7| Deaths: §d" + d.getTotalDeaths()));
        s.sendMessage(color("  §7Parts: §d" + d.getInventory().size() + " §7| Equipped: §d" +
                (d.getEquippedPart() != null ? d.getEquippedPart().name() : "None")));
        s.sendMessage(color("§5§l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
    }

    /**
     * Takes the first entry of the server's TPS array, the most recent average, and formats it to
     * two decimals.
     */
    private void showPerformance(CommandSender s) {
        double tps = plugin.getServer().getTPS()[0];
        s.sendMessage(color("§5§l✦ §dPerformance"));
        s.sendMessage(color("  §7TPS: §d" + String.format("%.2f", tps)));
        s.sendMessage(color("  §7Quality: §d" + plugin.getPerformanceManager().getQuality()));
        s.sendMessage(color("  §7Players: §d" + plugin.getServer().getOnlinePlayers().size()));
    }

    private void showHelp(CommandSender s) {
        s.sendMessage(color("§5§l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
        s.sendMessage(color("§5§l✦ §dBodySteal Admin Commands"));
        s.sendMessage(color("§5§l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
        s.sendMessage(color("  §d/bsadmin setlives §f<player> <n>"));
        s.sendMessage(color("  §d/bsadmin addlives §f<player> <n>"));
        s.sendMessage(color("  §d/bsadmin removelives §f<player> <n>"));
        s.sendMessage(color("  §d/bsadmin givepart §f<player> <part>"));
        s.sendMessage(color("  §d/bsadmin revoke §f<player>"));
        s.sendMessage(color("  §d/bsadmin stats §f<player>"));
        s.sendMessage(color("  §d/bsadmin cooldown §f<player>"));
        s.sendMessage(color("  §d/bsadmin clearcooldown §f<player> [part]"));
        s.sendMessage(color("  §d/bsadmin performance"));
        s.sendMessage(color("  §d/bsadmin reload"));
        s.sendMessage(color("§5§l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
    }

    /**
     * Scans getAll in order and returns the first record whose stored name matches the argument
     * ignoring case, or null when none does. A player whose data the manager does not hold cannot
     * be found.
     */
    private PlayerData find(String name) {
        for (PlayerData d : plugin.getPlayerDataManager().getAll()) {
            if (d.getName().equalsIgnoreCase(name)) return d;
        }
        return null;
    }

    /**
     * A sender without the permission gets no suggestions. For the second argument only online
     * player names are offered, although find can match any held record. For the third argument,
     * givepart and clearcooldown offer BodyPartType constant names. All filtering is by
     * case-insensitive prefix.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("bodysteal.admin")) return List.of();
        if (args.length == 1) return Arrays.asList("setlives", "addlives", "removelives", "givepart", "revoke", "stats", "cooldown", "clearcooldown", "reload", "performance");
        if (args.length == 2 && List.of("setlives", "addlives", "removelives", "givepart", "revoke", "stats", "cooldown", "clearcooldown").contains(args[0].toLowerCase()))
            return plugin.getServer().getOnlinePlayers().stream().map(Player::getName).filter(n -> n.toLowerCase().startsWith(args[1].toLowerCase())).toList();
        if (args.length == 3 && args[0].equalsIgnoreCase("givepart"))
            return Arrays.stream(BodyPartType.values()).map(Enum::name).filter(n -> n.toLowerCase().startsWith(args[2].toLowerCase())).toList();
        if (args.length == 3 && args[0].equalsIgnoreCase("clearcooldown"))
            return Arrays.stream(BodyPartType.values()).map(Enum::name).filter(n -> n.toLowerCase().startsWith(args[2].toLowerCase())).toList();
        return List.of();
    }

    /**
     * Translates '&' codes into section-sign colour codes. The messages here already use '§',
     * which passes through unchanged.
     */
    private String color(String s) { return ChatColor.translateAlternateColorCodes('&', s); }
}
