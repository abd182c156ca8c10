// Stand-in dell'API Bukkit: solo ciò che il plugin e il server chiamano.
package org.bukkit.configuration.file;

import java.util.List;
import java.util.Map;

public class FileConfiguration {

    private final Map<?, ?> values;

    public FileConfiguration(Map<?, ?> values) {
        this.values = values == null ? Map.of() : values;
    }

    public String getString(String path, String def) {
        // Looks up top-level keys only, unlike Bukkit, where a dotted path reaches nested
        // sections.
        Object value = values.get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return values.get(path) instanceof Number n ? n.intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return values.get(path) instanceof Boolean b ? b : def;
    }

    public List<String> getStringList(String path) {
        return values.get(path) instanceof List<?> l ? l.stream().map(String::valueOf).toList() : List.of();
    }
}
