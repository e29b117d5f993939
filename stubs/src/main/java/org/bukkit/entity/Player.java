// Stand-in for Bukkit's Player: prints what reaches the player.
package org.bukkit.entity;

import java.util.UUID;
import java.util.stream.*;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
    private final String name;
    private final UUID id = UUID.randomUUID();
    public Location location;
    public boolean op;

    public Player(String name, Location location)
    {
        this.name = name;
        this.location = location;
    }

    public String getName()
    {
        return name;
    }

    public UUID getUniqueId()
    {
        return id;
    }

    public boolean hasPermission(String node)
    {
        // Ops pass every node here; Bukkit denies ops a node whose default is false.
        return op || Bukkit.getServer().defaults.contains(node);
    }

    @Override
    public void sendMessage(String message)
    {
        System.out.println(name + " < " + message);
    }

    public Location getLocation()
    {
        return location;
    }

    public World getWorld()
    {
        return location.getWorld();
    }

    public void teleport(Player destination)
    {
        location = destination.location;
        System.out.println(name + " teleported to " + location);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch)
    {
        System.out.println(name + " hears " + sound + " at " + location);
    }

    public Player spigot()
    {
        return this;
    }

    /** Each part's text, with the command a click runs and the text a hover shows. */
    public void sendMessage(BaseComponent... parts)
    {
        // Parts lacking a click or hover event throw here; Bukkit sends them.
        sendMessage(Stream.of(parts).map(part -> part.toPlainText() + " {click " + part.getClickEvent().getValue() + ", hover "
            + BaseComponent.toPlainText(part.getHoverEvent().getValue()) + "}").collect(Collectors.joining(" ")));
    }
}
