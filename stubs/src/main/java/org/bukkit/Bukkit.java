// Stand-in for the Paper server's API (see README.md): static access to the one running server.
package org.bukkit;

import net.kyori.adventure.text.Component;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
    static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    public static Inventory createInventory(Object owner, int size, Component title) {
        return new Inventory(size, title);
    }
}
