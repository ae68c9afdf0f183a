// Stand-in for the Paper server's API (see README.md): a player's 36 slots; slot 0 is the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    public PlayerInventory() { super(36, null); }

    public ItemStack getItemInMainHand() {
        ItemStack held = getItem(0);
        return held == null ? new ItemStack(Material.AIR) : held;
    }

    public void setItemInMainHand(ItemStack item) { setItem(0, item); }
}
