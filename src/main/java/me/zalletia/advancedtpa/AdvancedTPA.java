/*
 * Handles player teleport requests through chat commands. /tpa or /tpask stores a pending request
 * in a static map from the target's UUID to the requester's UUID, and sends the target clickable
 * accept and deny buttons that run /tpaccept and /tpdeny. Accepting removes the entry and
 * teleports the requester to the target, either at once or after a configured delay. Denying
 * removes the entry and tells the requester if they are online. Every message and permission node
 * is read from the config on each command, so a reload takes effect on the next command.
 */
package me.zalletia.advancedtpa;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class AdvancedTPA extends JavaPlugin implements CommandExecutor, Listener
{
    /**
     * Keyed by target, so a target holds at most one pending request, and a new /tpa to the same
     * target replaces the earlier requester. One requester can still appear under several targets.
     */
    private static HashMap<UUID, UUID> tpa = new HashMap<UUID,UUID>();
    private List<UUID> cooldown;
    /**
     * Set in onEnable and read by the reload branch of onCommand, so commands depend on the plugin
     * having been enabled first.
     */
    public static AdvancedTPA shared;

    @Override
    public void onEnable()
    {
        shared = this;
        getServer().getLogger().info("AdvancedTPA is now enabled");
        // Copies defaults from the bundled config into the loaded one, filling in missing keys.
        // saveDefaultConfig then writes the bundled config.yml only when no file exists on disk.
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
    }

    @Override
    public void onDisable()
    {
        getServer().getLogger().info("AdvancedTPA is now disabled");

    }

    /**
     * Dispatches on the typed label instead of the command name, so every alias must be matched
     * here. Each path returns true, so Bukkit never prints a usage string for these commands.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        //Only players can use these commands
        if(!(sender instanceof Player))
        {
            sender.sendMessage("§cYou must be a player.");
            return true;
        }

        //Player
        Player player = (Player) sender;

        // translateAlternateColorCodes turns '&' codes in the config text into Minecraft colour
        // codes.
        String noPermission = ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission"));
        String usage = ChatColor.translateAlternateColorCodes('&', getConfig().getString("usage"));
        String tpaPermission = getConfig().getString("tpa-permission");
        String playerOffline = ChatColor.translateAlternateColorCodes('&', getConfig().getString("player-offline"));
        String noRequests = ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-requests"));

        //Send TPA Request
        if(label.equalsIgnoreCase("tpa") || label.equalsIgnoreCase("tpask"))
        {
            if(!(player.hasPermission(tpaPermission)))
            {
                player.sendMessage(noPermission);
                return true;
            }
            if(args.length != 1)
            {
                player.sendMessage(usage);
                return true;
            }
            // Looks up an online player by name and returns null when none matches, which leads to
            // the player-offline message.
            Player target = Bukkit.getPlayer(args[0]);
            if(target != null)
            {
                // Placeholders are replaced before colour translation, so a player name is
                // inserted as plain text into the coloured template.
                String sentTPA = ChatColor.translateAlternateColorCodes('&', getConfig().getString("sent-tpa").replace("%target%", target.getName()));
                String recievedTPA = ChatColor.translateAlternateColorCodes('&', getConfig().getString("recieved-tpa").replace("%sender%", player.getName()));
                String tpaAccept = ChatColor.translateAlternateColorCodes('&', getConfig().getString("accept"));
                String tpaDeny = ChatColor.translateAlternateColorCodes('&', getConfig().getString("deny"));
                String clickAccept = ChatColor.translateAlternateColorCodes('&', getConfig().getString("click-accept"));
                String clickDeny = ChatColor.translateAlternateColorCodes('&', getConfig().getString("click-deny"));
                //Hashmap
                tpa.put(target.getUniqueId(), player.getUniqueId());
                player.sendMessage(sentTPA);

                //Accept
                TextComponent TPAAccept = new TextComponent(tpaAccept);
                // Clicking makes the target's client run /tpaccept, which reaches the accept
                // branch below under the target's own name.
                TPAAccept.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpaccept"));
                TPAAccept.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(clickAccept).create()));
                //Deny
                TextComponent TPADeny = new TextComponent(tpaDeny);
                TPADeny.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpdeny"));
                TPADeny.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(clickDeny).create()));

                target.sendMessage(recievedTPA);
                // Both components are sent as one message, so the accept and deny buttons appear
                // side by side on a single chat line.
                target.spigot().sendMessage(new BaseComponent[] {TPAAccept, TPADeny});
                return true;
            }
            player.sendMessage(playerOffline);
            return true;
        }

        //TPA ACCEPT
        if(label.equalsIgnoreCase("tpaccept") || label.equalsIgnoreCase("tpyes"))
        {
            if(tpa.containsKey(player.getUniqueId()))
            {
                // The request leaves the map on accept, so the delayed task teleports this requester.
                Player requester = Bukkit.getPlayer(tpa.remove(player.getUniqueId()));
                // The entry has already been removed, so a request whose requester went offline is
                // discarded rather than kept.
                if(requester == null)
                {
                    player.sendMessage(playerOffline);
                    return true;
                }
                String acceptedTPA = ChatColor.translateAlternateColorCodes('&', getConfig().getString("accepted-tpa"));
                // Captured at accept time. Even after a delay, the sound plays at this spot, while
                // the teleport goes to wherever the target is when the task runs.
                Location l = player.getLocation();
                    if(getConfig().getBoolean("teleport-delay-enabled"))
                    {
                        int delay = getConfig().getInt("teleport-delay");
                        // Converts seconds to server ticks at 20 ticks per second. For example, a
                        // teleport-delay of 3 schedules the task 60 ticks later.
                        int actualDelay = delay * 20;
                        String stringDelay = Integer.toString(delay);
                        String playerAccepted = ChatColor.translateAlternateColorCodes('&', getConfig().getString("player-accepted").replace("%target%", player.getName()).replace("%time%", stringDelay));
                        //Send Messages
                        player.sendMessage(acceptedTPA);
                        requester.sendMessage(playerAccepted);
                        //Timer
                        BukkitScheduler timer = Bukkit.getServer().getScheduler();
                        // A synchronous delayed task runs on the main server thread, so the
                        // teleport and entity spawn take place there.
                        timer.scheduleSyncDelayedTask(this, () ->
                        {
                            requester.teleport(player);
                            requester.playSound(l, Sound.ENTITY_ENDERMAN_TELEPORT, 10, 0.5f);
                            // The firework is spawned at the target's location as it is when the
                            // task runs, which is also where the requester has just arrived.
                            requester.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
                        }, (actualDelay));
                    }
                    else
                    {
                        // Only %target% is replaced in this branch, since there is no delay to
                        // report.
                        String playerAccepted = ChatColor.translateAlternateColorCodes('&', getConfig().getString("player-accepted").replace("%target%", player.getName()));
                        //SEND MESSAGES
                        player.sendMessage(acceptedTPA);
                        requester.sendMessage(playerAccepted);
                        requester.teleport(player);
                        requester.playSound(l, Sound.ENTITY_ENDERMAN_TELEPORT, 10, 0.5f);
                        requester.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
                    }
               return true;
            }
            player.sendMessage(noRequests);
            return true;
        }

        //TPA DENY
        if(label.equalsIgnoreCase("tpdeny") || label.equalsIgnoreCase("tpno"))
        {
            if(tpa.containsKey(player.getUniqueId()))
            {
                String deniedTPA = ChatColor.translateAlternateColorCodes('&', getConfig().getString("deny-tpa"));
                String playerDenied = ChatColor.translateAlternateColorCodes('&', getConfig().getString("player-denied").replace("%target%", player.getName()));

                //Send Messages
                player.sendMessage(deniedTPA);
                // The request is removed even when the requester has logged off.
                Player requester = Bukkit.getPlayer(tpa.remove(player.getUniqueId()));
                if(requester != null)
                {
                    requester.sendMessage(playerDenied);
                }
                return true;
            }
            player.sendMessage(noRequests);
            return true;
        }

        //RELOAD CONFIG
        String reloadPermission = shared.getConfig().getString("reload-permission");
        String configReloaded = ChatColor.translateAlternateColorCodes('&', shared.getConfig().getString("config-reloaded"));
        // Any other label, or /tpreload without the reload permission, falls through to the
        // no-permission message.
        if(label.equalsIgnoreCase("tpreload") && player.hasPermission(reloadPermission))
        {
            // The confirmation text was read before reloadConfig, so it comes from the old config
            // values.
            player.sendMessage(configReloaded);
            reloadConfig();
        }
        else
        {
            player.sendMessage(noPermission);
        }
    return true;
}
}
