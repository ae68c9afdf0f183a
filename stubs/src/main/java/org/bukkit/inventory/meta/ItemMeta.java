// Stand-in for the Paper server's API (see README.md): an item's name, lore, model data, glint and tags.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Objects;
import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore;
    private Integer customModelData;
    private Boolean glint;
    private PersistentDataContainer data = new PersistentDataContainer();

    public Component displayName() { return displayName; }
    public void displayName(Component name) { this.displayName = name; }
    public List<Component> lore() { return lore; }
    public void lore(List<Component> lore) { this.lore = lore == null ? null : List.copyOf(lore); }
    public void setCustomModelData(Integer data) { this.customModelData = data; }
    public void setEnchantmentGlintOverride(Boolean glint) { this.glint = glint; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta c = (ItemMeta) super.clone();
            c.data = data.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && Objects.equals(customModelData, m.customModelData) && Objects.equals(glint, m.glint) && data.equals(m.data);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, customModelData); }

    @Override
    public String toString() {
        String name = displayName == null ? "" : "'" + Bukkit.getServer().plain(displayName) + "'";
        return name + (Boolean.TRUE.equals(glint) ? " glint" : "") + " " + data;
    }
}
