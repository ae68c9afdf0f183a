// Stand-in for the Paper server's API (see README.md): whoever runs a command.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    void sendMessage(String message);

    boolean hasPermission(String node);

    String getName();
}
