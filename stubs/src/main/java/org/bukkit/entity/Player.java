// Stand-in for the Paper server's API (see README.md): an online player: what reaches them is printed by the server, and the console drives them.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player extends HumanEntity implements CommandSender {
    private final String name;
    private final boolean op;
    private final Set<String> granted = new HashSet<>();
    private final Set<BossBar> bossBars = new HashSet<>();
    private boolean online = true, sneaking;

    public Player(String name, boolean op, Location at) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), at);
        this.name = name;
        this.op = op;
    }

    private Server server() { return Bukkit.getServer(); }

    @Override
    public String getName() { return name; }
    public boolean isOp() { return op; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    // ── Permissions ──────────────────────────────────────────────────────────

    public void grant(String node) { granted.add(node); }

    /** Granted nodes, else the plugin.yml default (true, false, op, not op); undeclared nodes need op. */
    @Override
    public boolean hasPermission(String node) {
        if (granted.contains(node)) return true;
        return switch (server().getPermissionDefault(node)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    // ── What reaches the player ──────────────────────────────────────────────

    @Override
    public void sendMessage(String message) { server().show(name, "chat", message); }

    @Override
    public void sendActionBar(Component message) { server().show(name, "actionbar", message); }

    @Override
    public void showTitle(Title title) { server().show(name, "title", title.title().append(Component.text(" / ")).append(title.subtitle())); }

    @Override
    public void showBossBar(BossBar bar) { bossBars.add(bar); server().show(name, "bossbar", bar.name()); }

    @Override
    public void hideBossBar(BossBar bar) { bossBars.remove(bar); server().show(name, "bossbar hidden", bar.name()); }

    public Set<BossBar> getBossBars() { return bossBars; }

    public void playSound(Location at, Sound sound, float volume, float pitch) { server().show(name, "sound", sound.name()); }

    public void kickPlayer(String reason) {
        server().show(name, "kicked", reason);
        server().quit(this);
    }

    @Override
    protected void die() {
        server().getPluginManager().callEvent(new PlayerDeathEvent(this, lastDamage));
        restore();
    }

    // ── What the console makes the player do ────────────────────────────────

    /** A main-hand interaction. */
    public PlayerInteractEvent interact(Action action) {
        PlayerInteractEvent e = new PlayerInteractEvent(this, action, EquipmentSlot.HAND);
        server().getPluginManager().callEvent(e);
        return e;
    }

    /** Moves (or turns) the player; the velocity becomes the step taken, as a move within one tick. */
    public boolean move(Location to) {
        setVelocity(to.toVector().subtract(getLocation().toVector()));
        PlayerMoveEvent e = new PlayerMoveEvent(this);
        server().getPluginManager().callEvent(e);
        return !e.isCancelled() && teleport(to);
    }

    /** Picks up the nearest dropped item; null when there is none or the pickup was cancelled. */
    public Item pickUpNearest() {
        Item nearest = null;
        for (Entity e : getWorld().getEntities()) {
            if (e instanceof Item i && (nearest == null
                    || i.getLocation().distanceSquared(getLocation()) < nearest.getLocation().distanceSquared(getLocation()))) nearest = i;
        }
        if (nearest == null) return null;
        EntityPickupItemEvent e = new EntityPickupItemEvent(this, nearest);
        server().getPluginManager().callEvent(e);
        if (e.isCancelled()) return null;
        getInventory().addItem(nearest.getItemStack());
        nearest.remove();
        return nearest;
    }

    /** Clicks a slot of the open menu: unless cancelled, the item there moves into the player's inventory. */
    public void click(int slot) {
        InventoryView view = getOpenInventory();
        if (view == null) return;
        Inventory top = view.getTopInventory();
        InventoryClickEvent e = new InventoryClickEvent(view, slot);
        server().getPluginManager().callEvent(e);
        if (e.isCancelled() || top.getItem(slot) == null) return;
        getInventory().addItem(top.getItem(slot));
        top.setItem(slot, null);
    }

    /** Drags the held item over slots of the open menu: unless cancelled, it lands in the first of them. */
    public void drag(Set<Integer> slots) {
        InventoryView view = getOpenInventory();
        if (view == null) return;
        InventoryDragEvent e = new InventoryDragEvent(view);
        server().getPluginManager().callEvent(e);
        if (e.isCancelled()) return;
        view.getTopInventory().setItem(slots.iterator().next(), getInventory().getItemInMainHand());
        getInventory().setItemInMainHand(null);
    }

    @Override
    public String toString() { return name + " " + super.toString(); }
}
