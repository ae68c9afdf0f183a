// Stand-in for the Paper server's API (see README.md): a living entity with an inventory and an open menu.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openView;

    protected HumanEntity(UUID uuid, Location at) { super(uuid, EntityType.PLAYER, at); }

    public PlayerInventory getInventory() { return inventory; }

    public InventoryView openInventory(Inventory top) {
        openView = new InventoryView(this, top);
        return openView;
    }

    /** The open menu, or null when none is open. */
    public InventoryView getOpenInventory() { return openView; }
}
