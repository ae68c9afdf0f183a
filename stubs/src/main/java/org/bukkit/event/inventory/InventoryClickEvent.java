// Stand-in for the Paper server's API (see README.md): a click on a slot of the open menu.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int slot;

    public InventoryClickEvent(InventoryView view, int slot) {
        super(view);
        this.slot = slot;
    }

    public ItemStack getCurrentItem() { return getView().getTopInventory().getItem(slot); }
}
