// Stand-in for the Paper server's API (see README.md): a dropped item stack.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack stack;
    private int pickupDelay;

    public Item(Location at, ItemStack stack) {
        super(EntityType.ITEM, at);
        this.stack = stack.clone();
    }

    public ItemStack getItemStack() { return stack.clone(); }
    public void setPickupDelay(int ticks) { this.pickupDelay = ticks; }

    @Override
    public String toString() { return super.toString() + " " + stack; }
}
