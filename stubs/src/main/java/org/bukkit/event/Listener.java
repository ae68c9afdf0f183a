// Stand-in for the Paper server's API (see README.md): marks a class whose @EventHandler methods receive events.
package org.bukkit.event;

public interface Listener {}
