// Stand-in for Bukkit's BukkitScheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitScheduler
{
    /** Runs the task on the server's thread after the given ticks, 20 to a second. */
    void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long ticks);
}
