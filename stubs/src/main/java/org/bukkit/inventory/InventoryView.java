// Stand-in for the Paper server's API (see README.md): a menu a player has open.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.HumanEntity;

public record InventoryView(HumanEntity getPlayer, Inventory getTopInventory) {
    public Component title() { return getTopInventory.getTitle(); }
}
