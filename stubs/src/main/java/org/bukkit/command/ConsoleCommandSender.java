// Stand-in for the Paper server's API (see README.md): the server console as a command sender; it holds every permission.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender {
    @Override
    public void sendMessage(String message) { Bukkit.getServer().show(getName(), "chat", message); }

    @Override
    public boolean hasPermission(String node) { return true; }

    @Override
    public String getName() { return "CONSOLE"; }
}
