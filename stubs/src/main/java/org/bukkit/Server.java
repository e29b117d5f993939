// Stand-in for the Minecraft server: it loads the plug-in plugin.yml names and runs console lines
// from standard input on its one thread, printing what they cause (README.md).
package org.bukkit;

import java.io.*;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server
{
    public final Path folder;
    public final Map<String, Object> description;
    public final Set<String> defaults = new HashSet<>();
    final Map<String, Player> players = new HashMap<>();
    private final Set<String> labels = new HashSet<>();
    private final World world = new World();
    private final CommandSender console = message -> System.out.println("CONSOLE < " + message);
    private final Logger logger = new Logger("Server", null)
    {
        @Override
        public void log(LogRecord record)
        {
            System.out.println("[" + record.getLevel() + "] " + record.getMessage());
        }
    };
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
    private JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public Server(Path folder)
    {
        Bukkit.server = this;
        this.folder = folder;
        description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, command) ->
        {
            labels.add(name);
            labels.addAll((List<String>) command.getOrDefault("aliases", List.of()));
        });
        ((Map<String, Map<String, Object>>) description.get("permissions")).forEach((node, permission) ->
        {
            // Only a default of true grants a node to all players; Bukkit also reads op, not op
            // and false.
            if (Boolean.TRUE.equals(permission.get("default")))
            {
                defaults.add(node);
            }
        });
    }

    public static void main(String[] args) throws Exception
    {
        new Server(Path.of("")).start(System.in);
    }

    public void start(InputStream input) throws Exception
    {
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.onEnable();
        new BufferedReader(new InputStreamReader(input)).lines()
            .forEach(line -> thread.execute(() -> run(line.trim().split("\\s+"))));
        thread.execute(thread::shutdown);
        thread.awaitTermination(1, TimeUnit.DAYS);
        plugin.onDisable();
    }

    private void run(String[] words)
    {
        if (words[0].equals("op"))
        {
            player(words[1]).op = true;
            return;
        }
        if (words[0].equals("quit"))
        {
            players.remove(words[1].toLowerCase());
            return;
        }
        if (words[0].equals("tp"))
        {
            player(words[1]).location = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            return;
        }
        CommandSender sender = words[0].endsWith(":") ? player(words[0].substring(0, words[0].length() - 1)) : console;
        int first = sender == console ? 0 : 1;
        String label = words[first].replaceFirst("^/", "");
        if (labels.contains(label.toLowerCase()))
        {
            try
            {
                plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, first + 1, words.length));
            }
            catch (RuntimeException e)
            {
                sender.sendMessage("Internal error: " + e);
            }
        }
        else
        {
            sender.sendMessage("Unknown command");
        }
    }

    private Player player(String name)
    {
        return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, new Location(world, 0, 64, 0)));
    }

    public Logger getLogger()
    {
        return logger;
    }

    public BukkitScheduler getScheduler()
    {
        // The plugin argument is ignored, so nothing is tracked or cancelled per plug-in as in
        // Bukkit; each tick is 50 ms on the one executor thread.
        return (plugin, task, ticks) -> thread.schedule(task, ticks * 50, TimeUnit.MILLISECONDS);
    }
}
