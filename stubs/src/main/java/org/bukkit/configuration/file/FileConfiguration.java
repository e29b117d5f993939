// Stand-in for Bukkit's FileConfiguration: config.yml, with the plug-in's own for missing keys.
package org.bukkit.configuration.file;

import java.util.*;

public class FileConfiguration
{
    /**
     * Top-level keys only; Bukkit also resolves dotted paths into nested sections.
     */
    private final Map<String, Object> values;

    public FileConfiguration(Map<String, Object> saved, Map<String, Object> bundled)
    {
        values = new HashMap<>(bundled);
        if (saved != null)
        {
            values.putAll(saved);
        }
    }

    public String getString(String key)
    {
        return Objects.toString(values.get(key), null);
    }

    public boolean getBoolean(String key)
    {
        return Boolean.TRUE.equals(values.get(key));
    }

    public int getInt(String key)
    {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public FileConfiguration options()
    {
        return this;
    }

    public FileConfiguration copyDefaults(boolean copy)
    {
        return this;
    }
}
