// Stand-in for the Paper server's API (see README.md): loads, enables and disables plug-ins and passes events to their handlers.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private record Handler(JavaPlugin plugin, Listener listener, Method method, EventHandler how) {}

    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) { this.server = server; }

    /** Creates the plug-in that the loader's plugin.yml names; its commands and permissions are declared. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile d;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            d = new PluginDescriptionFile(new Yaml().load(in));
        }
        JavaPlugin p = (JavaPlugin) Class.forName(d.getMain(), true, loader).getDeclaredConstructor().newInstance();
        p.init(server, d, new File(server.getPluginsFolder(), d.getName()), loader);
        d.section("commands").forEach((name, c) -> {
            Object aliases = c == null ? null : c.get("aliases");
            server.registerCommand(new Command(name, aliases instanceof List ? (List<String>) aliases
                    : aliases == null ? List.of() : List.of(aliases.toString()), c == null ? null : (String) c.get("usage"), p));
        });
        // Defaults are kept as lowercased text, and Player.hasPermission reads only "true",
        // "false" and "not op", so spellings Paper accepts, such as "notop" or "!op", act as op
        // here.
        d.section("permissions").forEach((node, perm) ->
                server.setPermissionDefault(node, String.valueOf(perm == null ? "op" : perm.getOrDefault("default", "op")).toLowerCase()));
        plugins.add(p);
        return p;
    }

    /** In the order they were enabled, after those never enabled. */
    public List<JavaPlugin> getPlugins() { return plugins; }

    /** Enables the plug-ins it depends on first; one whose dependency is missing or fails stays disabled. */
    public void enablePlugin(JavaPlugin p) {
        if (p.isEnabled()) return;
        // Dependencies are enabled here, recursively, unlike Paper, which orders enabling at load
        // time.
        for (String name : p.getDescription().getDepend()) {
            JavaPlugin d = plugins.stream().filter(o -> o.getName().equals(name)).findFirst().orElse(null);
            if (d != null) enablePlugin(d);
            if (d == null || !d.isEnabled()) {
                p.getLogger().severe("Could not enable " + p.getName() + ": it depends on " + name + ", which is not "
                        + (d == null ? "loaded" : "enabled"));
                return;
            }
        }
        plugins.remove(p);
        plugins.add(p);
        p.setEnabled(true);
        try {
            p.onEnable();
        } catch (Throwable e) {
            p.getLogger().log(Level.SEVERE, "Error enabling " + p.getName(), e);
            disablePlugin(p);
        }
    }

    /** Runs onDisable, then drops the plug-in's tasks and handlers. */
    public void disablePlugin(JavaPlugin p) {
        if (!p.isEnabled()) return;
        p.setEnabled(false);
        try {
            p.onDisable();
        } catch (Throwable e) {
            p.getLogger().log(Level.SEVERE, "Error disabling " + p.getName(), e);
        }
        server.getScheduler().cancelTasks(p);
        handlers.removeIf(h -> h.plugin == p);
    }

    /** Registers every @EventHandler method of the listener, keeping handlers in priority order. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are scanned, so a private @EventHandler never runs, unlike Paper; a
        // handler with a wrong parameter is skipped without a log.
        for (Method m : listener.getClass().getMethods()) {
            EventHandler how = m.getAnnotation(EventHandler.class);
            if (how != null && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, m, how));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.how.priority()));
    }

    public void callEvent(Event event) {
        for (Handler h : List.copyOf(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            if (h.how.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                h.plugin.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
