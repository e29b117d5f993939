// Stand-in for Bukkit's Bukkit: static access to the stand-in server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit
{
    static Server server;

    public static Server getServer()
    {
        return server;
    }

    public static Player getPlayer(String name)
    {
        // Exact name only here; Bukkit also matches a name prefix.
        return server.players.get(name.toLowerCase());
    }

    public static Player getPlayer(UUID id)
    {
        return server.players.values().stream().filter(player -> player.getUniqueId().equals(id)).findAny().orElse(null);
    }
}
