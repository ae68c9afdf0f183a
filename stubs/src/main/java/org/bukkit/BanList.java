// Stand-in for the Paper server's API (see README.md): the name ban list, with optional expiry.
package org.bukkit;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class BanList {
    public enum Type { NAME }

    public record Entry(String target, String reason, Date expires, String source) {
        boolean expired() { return expires != null && expires.before(new Date()); }
    }

    private final Map<String, Entry> entries = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Entry addBan(String target, String reason, Date expires, String source) {
        Entry e = new Entry(target, reason, expires, source);
        entries.put(target, e);
        return e;
    }

    public void pardon(String target) { entries.remove(target); }

    /** The entry banning this name now, or null once it is missing or expired. */
    public Entry getBanEntry(String target) {
        Entry e = entries.get(target);
        return e == null || e.expired() ? null : e;
    }

    public boolean isBanned(String target) { return getBanEntry(target) != null; }

    public Map<String, Entry> getEntries() { return entries; }
}
