// Stand-in for the Paper server's API (see README.md): a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.util.List;
import java.util.Map;

public record PluginDescriptionFile(Map<String, Object> yaml) {
    public String getName() { return (String) yaml.get("name"); }
    public String getVersion() { return String.valueOf(yaml.get("version")); }
    public String getMain() { return (String) yaml.get("main"); }

    /** The names of the plug-ins this one needs enabled first (plugin.yml's depend), empty when absent. */
    @SuppressWarnings("unchecked")
    public List<String> getDepend() { return yaml.get("depend") instanceof List<?> l ? (List<String>) l : List.of(); }

    /** The map under that key (commands, permissions), empty when absent. */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> section(String key) {
        Object v = yaml.get(key);
        return v instanceof Map ? (Map<String, Map<String, Object>>) v : Map.of();
    }
}
