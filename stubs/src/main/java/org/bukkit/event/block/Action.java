// Stand-in for the Paper server's API (see README.md): how a player interacted.
package org.bukkit.event.block;

public enum Action { LEFT_CLICK_AIR, RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK }
