/*
 * Handles clicks and drags in the body-part menu. Both are cancelled whenever the view's title,
 * serialized to legacy section text, contains "Body Parts", so items cannot be moved. A clicked
 * item is matched to a BodyPartType, first by the tag BodyStealGui writes and otherwise by its
 * display name. That part is then equipped or unequipped. After a change, gui.open runs on a
 * scheduled task so the menu shows the new state.
 */
package dev.pririvia.bodysteal.gui;

import dev.pririvia.bodysteal.BodyStealPlugin;
import dev.pririvia.bodysteal.model.BodyPartType;
import dev.pririvia.bodysteal.model.PlayerData;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class GuiListener implements Listener {

    private final BodyStealPlugin plugin;
    /**
     * One menu builder, created here and handed out through getGui.
     */
    private final BodyStealGui gui;

    public GuiListener(BodyStealPlugin plugin) {
        this.plugin = plugin;
        this.gui = new BodyStealGui(plugin);
    }

    public BodyStealGui getGui() { return gui; }

    private boolean isOurGui(InventoryClickEvent event) {
        String title = LegacyComponentSerializer.legacySection()
                .serialize(event.getView().title());
        return title.contains("Body Parts");
    }

    private boolean isOurGui(InventoryDragEvent event) {
        String title = LegacyComponentSerializer.legacySection()
                .serialize(event.getView().title());
        return title.contains("Body Parts");
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!isOurGui(event)) return;
        // Cancelled before any item check, so clicks on panes, empty slots or the player's own
        // inventory in this view are blocked too.
        event.setCancelled(true);

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || !clicked.hasItemMeta()) return;

        String partVal = clicked.getItemMeta().getPersistentDataContainer()
                .get(plugin.getBodyPartManager().getPartKey(), PersistentDataType.STRING);

        BodyPartType part = null;
        if (partVal != null) {
            // An unknown name makes valueOf throw. The exception is ignored and the name-based
            // match below is tried instead.
            try { part = BodyPartType.valueOf(partVal); } catch (Exception ignored) {}
        }
        if (part == null) part = detectFromName(clicked);
        // Items with neither a valid tag nor a matching name end the handler here, with no message
        // and no refresh.
        if (part == null) return;

        PlayerData data = plugin.getPlayerDataManager().get(player);
        if (data == null) return;

        // Clicking the equipped part unequips it, with no check of the inventory list.
        if (data.getEquippedPart() == part) {
            data.setEquippedPart(null);
            player.sendMessage(color("§5✦ §7Unequipped §d" + part.displayName));
        } else {
            // A part can only be equipped if it is in the player's list. Otherwise the click is
            // dropped with no message and no refresh.
            if (!data.getInventory().contains(part)) return;
            data.setEquippedPart(part);
            // The message is the prefix plus the ability-equipped template, with {part} replaced
            // by the display name. Codes written with & are translated, and § codes pass through
            // unchanged.
            player.sendMessage(color(plugin.getConfig().getString("messages.prefix", "")
                    + plugin.getConfig().getString("messages.ability-equipped", "§5✦ §dEquipped §5{part} §dability!")
                    .replace("{part}", part.displayName)));
        }
        // The menu is reopened on a scheduler task, not inside the click handler, and the new
        // inventory shows the changed equipped part.
        plugin.getServer().getScheduler().runTask(plugin, () -> gui.open(player));
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        // The whole drag is cancelled when the title matches, whichever slots it touches.
        if (isOurGui(event)) event.setCancelled(true);
    }

    private BodyPartType detectFromName(ItemStack item) {
        if (!item.hasItemMeta() || item.getItemMeta().displayName() == null) return null;
        // Strips colour codes, then returns the first constant in declaration order whose display
        // name appears anywhere in the name. For example, "✦ X [EQUIPPED]" matches a part named
        // "X".
        String name = ChatColor.stripColor(
                LegacyComponentSerializer.legacySection()
                        .serialize(item.getItemMeta().displayName()));
        for (BodyPartType t : BodyPartType.values())
            if (name.contains(t.displayName)) return t;
        return null;
    }

    private String color(String s) { return ChatColor.translateAlternateColorCodes('&', s); }
}
