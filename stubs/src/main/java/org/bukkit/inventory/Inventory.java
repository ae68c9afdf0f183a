// Stand-in for the Paper server's API (see README.md): slots of item stacks; stacks of like items merge up to 64.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public class Inventory {
    private final ItemStack[] slots;
    private final Component title;

    public Inventory(int size, Component title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return slots.length; }
    public Component getTitle() { return title; }
    /**
     * This is a copy, unlike Paper, where the returned stack mirrors the slot.
     */
    public ItemStack getItem(int slot) { return slots[slot] == null ? null : slots[slot].clone(); }
    public void setItem(int slot, ItemStack item) { slots[slot] = item == null ? null : item.clone(); }

    /**
     * Anything that doesn't fit is dropped and nothing is returned, unlike Paper, whose addItem
     * returns the leftovers; every stack caps at 64 here, whatever the material.
     */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (slots[i] != null && slots[i].isSimilar(item)) {
                    int moved = Math.min(left, 64 - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + moved);
                    left -= moved;
                }
            }
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (slots[i] == null) {
                    slots[i] = item.clone();
                    slots[i].setAmount(Math.min(left, 64));
                    left -= slots[i].getAmount();
                }
            }
        }
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        int found = 0;
        for (ItemStack s : slots) if (s != null && s.isSimilar(item)) found += s.getAmount();
        return found >= amount;
    }

    public void removeItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (slots[i] != null && slots[i].isSimilar(item)) {
                    int taken = Math.min(left, slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() - taken);
                    left -= taken;
                    if (slots[i].getAmount() == 0) slots[i] = null;
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < slots.length; i++) if (slots[i] != null) b.append("\n  ").append(i).append(": ").append(slots[i]);
        return b.toString();
    }
}
