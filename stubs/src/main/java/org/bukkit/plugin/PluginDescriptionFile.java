// Stand-in for the Paper server's API (see README.md): a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.util.Map;

public record PluginDescriptionFile(Map<String, Object> yaml) {
    public String getName() { return (String) yaml.get("name"); }
    public String getVersion() { return String.valueOf(yaml.get("version")); }
    public String getMain() { return (String) yaml.get("main"); }

    /** The map under that key (commands, permissions), empty when absent. */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> section(String key) {
        Object v = yaml.get(key);
        return v instanceof Map ? (Map<String, Map<String, Object>>) v : Map.of();
    }
}
