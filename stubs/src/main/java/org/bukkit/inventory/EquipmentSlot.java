// Stand-in for the Paper server's API (see README.md): equipment slots.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
