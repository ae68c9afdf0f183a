// Stand-in for the Paper server's API (see README.md): the base of every event; it keeps the flag that Cancellable events use.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
