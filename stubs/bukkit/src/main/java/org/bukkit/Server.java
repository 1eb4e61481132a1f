/*
 * Stand-in for the Bukkit server (not the real one). Run in a server folder, it loads every
 * plugins/*.jar by its plugin.yml, enables them, and reads console lines until "stop" or the end
 * of input: join NAME, perm NAME PERMISSION, move NAME WORLD X Y Z, block WORLD X Y Z MATERIAL,
 * respawn NAME, NAME /COMMAND ARGS (a player's command) and /COMMAND ARGS (the console's).
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PrintStream out;
    private final CommandSender console;
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();

    public Server(PrintStream out) {
        this.out = out;
        this.console = new CommandSender("console", null, out);
        worlds.put("world", new World("world"));
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(jar);
        }
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            server.input(line);
        }
        server.stop();
    }

    /** Loads a plug-in from a jar or a classes folder by the plugin.yml in it. */
    @SuppressWarnings("unchecked")
    public void load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, (String) description.get("name"), loader);
        ((Map<String, Map<String, String>>) description.getOrDefault("commands", Map.of()))
                .forEach((name, command) -> commands.put(name, new PluginCommand(name, command.get("usage"), plugin)));
        plugins.add(plugin);
    }

    public void start() {
        for (JavaPlugin plugin : plugins) {
            try {
                pluginManager.enablePlugin(plugin);
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
        }
    }

    public void stop() {
        plugins.forEach(pluginManager::disablePlugin);
    }

    /** Runs one console line; an exception thrown by a plug-in is printed and the server goes on. */
    public void input(String line) {
        String[] words = line.trim().split(" +");
        try {
            if (words[0].startsWith("/")) {
                dispatch(console, words, 0);
            } else if (words.length > 1 && words[1].startsWith("/")) {
                dispatch(players.get(words[0]), words, 1);
            } else if (words[0].equals("join")) {
                Player player = new Player(words[1], out, spawn());
                players.put(words[1], player);
                pluginManager.callEvent(new PlayerLoginEvent(player));
            } else if (words[0].equals("perm")) {
                players.get(words[1]).permissions.add(words[2].toLowerCase());
            } else if (words[0].equals("move")) {
                players.get(words[1]).teleport(new Location(world(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), Double.parseDouble(words[5])));
            } else if (words[0].equals("block")) {
                world(words[1]).blocks.put(World.key(Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4])), Material.valueOf(words[5].toUpperCase()));
            } else if (words[0].equals("respawn")) {
                Player player = players.get(words[1]);
                PlayerRespawnEvent event = new PlayerRespawnEvent(player, spawn());
                pluginManager.callEvent(event);
                player.teleport(event.getRespawnLocation());
            } else if (!line.isBlank()) {
                out.println("Unknown line: " + line);
            }
        } catch (Exception e) {
            e.printStackTrace(out);
        }
    }

    private void dispatch(CommandSender sender, String[] words, int at) {
        String label = words[at].substring(1);
        PluginCommand command = commands.get(label.toLowerCase());
        // A command whose plug-in is disabled reports Unknown command. here, whereas Bukkit's
        // PluginCommand throws a CommandException saying the plugin is disabled.
        if (command == null || !pluginManager.isPluginEnabled(command.getPlugin())) {
            sender.sendMessage("Unknown command.");
        } else {
            command.execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
        }
    }

    /**
     * Join and respawn always use this fixed point, not the world's own spawn location as on a
     * real server.
     */
    private Location spawn() {
        return new Location(getWorld("world"), 0.5, 64, 0.5);
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /**
     * Matches only the exact name written under commands in plugin.yml; Bukkit's lookup also
     * matches aliases and ignores case.
     */
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Reaches every joined player regardless of permission, whereas Bukkit sends only to holders
     * of bukkit.broadcast.user; the count is the players plus the console.
     */
    public int broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size() + 1;
    }
}
