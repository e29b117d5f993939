// Stand-in for Bukkit's JavaPlugin: config.yml lives in plugins/<name>/ in the server's folder.
package org.bukkit.plugin.java;

import java.nio.file.*;
import java.util.concurrent.Callable;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements CommandExecutor
{
    private FileConfiguration config;

    public abstract void onEnable();

    public abstract void onDisable();

    public Server getServer()
    {
        return Bukkit.getServer();
    }

    private Path configFile()
    {
        return getServer().folder.resolve("plugins/" + getServer().description.get("name") + "/config.yml");
    }

    public FileConfiguration getConfig()
    {
        if (config == null)
        {
            reloadConfig();
        }
        return config;
    }

    public void saveDefaultConfig()
    {
        if (Files.notExists(configFile()))
        {
            io(() -> Files.copy(getClass().getResourceAsStream("/config.yml"), Files.createDirectories(configFile().getParent()).resolve("config.yml")));
        }
    }

    public void reloadConfig()
    {
        config = new FileConfiguration(Files.exists(configFile()) ? new Yaml().load(io(() -> Files.readString(configFile()))) : null,
            new Yaml().load(getClass().getResourceAsStream("/config.yml")));
    }

    private static <T> T io(Callable<T> action)
    {
        try
        {
            return action.call();
        }
        catch (Exception e)
        {
            // Any failure throws here; Bukkit logs an unreadable config.yml and carries on with an
            // empty one.
            throw new IllegalStateException(e);
        }
    }
}
