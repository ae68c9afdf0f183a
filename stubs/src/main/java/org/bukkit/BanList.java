// Stand-in for the Paper server's API (see README.md): the name ban list, with optional expiry, kept in a YAML file.
package org.bukkit;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import org.yaml.snakeyaml.Yaml;

public class BanList {
    public enum Type { NAME }

    public record Entry(String target, String reason, Date expires, String source) {
        boolean expired() { return expires != null && expires.before(new Date()); }
    }

    private final Map<String, Entry> entries = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final File file;

    /** The list kept in that file: read now, written on each change. */
    public BanList(File file) {
        this.file = file;
        if (!file.exists()) return;
        try (Reader in = new FileReader(file)) {
            Map<String, Map<String, Object>> saved = new Yaml().load(in);
            if (saved != null) saved.forEach((target, e) -> entries.put(target,
                    new Entry(target, (String) e.get("reason"), (Date) e.get("expires"), (String) e.get("source"))));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    public Entry addBan(String target, String reason, Date expires, String source) {
        Entry e = new Entry(target, reason, expires, source);
        entries.put(target, e);
        save();
        return e;
    }

    public void pardon(String target) {
        if (entries.remove(target) != null) save();
    }

    /** The entry banning this name now, or null once it is missing or expired (an expired one is dropped). */
    public Entry getBanEntry(String target) {
        Entry e = entries.get(target);
        if (e == null || !e.expired()) return e;
        pardon(target);
        return null;
    }

    public boolean isBanned(String target) { return getBanEntry(target) != null; }

    public Map<String, Entry> getEntries() { return entries; }

    private void save() {
        Map<String, Map<String, Object>> saved = new TreeMap<>();
        entries.values().forEach(e -> {
            Map<String, Object> m = new HashMap<>();
            m.put("reason", e.reason());
            m.put("expires", e.expires());
            m.put("source", e.source());
            saved.put(e.target(), m);
        });
        try (Writer out = new FileWriter(file)) {
            new Yaml().dump(saved, out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
