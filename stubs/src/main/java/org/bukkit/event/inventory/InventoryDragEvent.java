// Stand-in for the Paper server's API (see README.md): a drag over slots of the open menu.
package org.bukkit.event.inventory;

import java.util.Set;
import org.bukkit.inventory.InventoryView;

public class InventoryDragEvent extends InventoryInteractEvent {
    private final Set<Integer> slots;

    public InventoryDragEvent(InventoryView view, Set<Integer> slots) {
        super(view);
        this.slots = slots;
    }

    public Set<Integer> getRawSlots() { return slots; }
}
