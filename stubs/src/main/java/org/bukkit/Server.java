// Stand-in for a Bukkit server, written from CoinAPI's calls; not Bukkit. It loads the jars in
// plugins/ and reads console lines: join <name> [permission ...], quit <name>,
// <name> /<command> [args ...], /<command> [args ...], stop.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Player> players = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	/** Everything the console was sent, for tests. */
	public final List<String> consoleMessages = new ArrayList<>();
	public final CommandSender console = message -> {
		consoleMessages.add(message);
		System.out.println("[console] " + message);
	};

	public Server() {
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Player getPlayer(String name) {
		// Only an exact name matches, in any case; Bukkit's getPlayer also takes an online player
		// whose name starts with it.
		return players.get(name.toLowerCase());
	}

	/** Loads and enables each jar in plugins/. */
	public void loadPlugins() throws Exception {
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars != null) for (File jar : jars) load(jar);
	}

	/** Loads and enables the plug-in in a jar or a folder of classes, as its plugin.yml says. */
	public JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yml;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		Map<String, Object> commands = (Map<String, Object>) yml.getOrDefault("commands", Map.of());
		plugin.init(this, (String) yml.get("name"), loader, commands.keySet());
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	public Player join(String name, String... permissions) throws ReflectiveOperationException {
		Player player = new Player(name, Set.of(permissions));
		players.put(name.toLowerCase(), player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(String name) {
		// No PlayerQuitEvent fires here, unlike Bukkit.
		players.remove(name.toLowerCase());
	}

	/** Runs a command as the sender typed it: its name without the slash, then its args. */
	public void dispatch(CommandSender sender, String... words) {
		for (JavaPlugin plugin : plugins) {
			PluginCommand command = plugin.getCommand(words[0]);
			if (command != null) {
				// The result is ignored; in Bukkit false makes the server send the usage from
				// plugin.yml.
				command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
	}

	/** Handles one console line; false for stop. */
	public boolean handle(String line) throws ReflectiveOperationException {
		if (line.isBlank()) return true;
		String[] words = line.trim().split(" +");
		if (words[0].equals("stop")) return false;
		if (words[0].equals("join") && words.length > 1) {
			join(words[1], Arrays.copyOfRange(words, 2, words.length));
		} else if (words[0].equals("quit") && words.length > 1) {
			quit(words[1]);
		} else if (words[0].startsWith("/")) {
			words[0] = words[0].substring(1);
			dispatch(console, words);
		} else if (words.length > 1 && words[1].startsWith("/")) {
			Player player = getPlayer(words[0]);
			words[1] = words[1].substring(1);
			if (player == null) console.sendMessage(words[0] + " is not online");
			else dispatch(player, Arrays.copyOfRange(words, 1, words.length));
		} else {
			console.sendMessage("Unknown line: " + line);
		}
		return true;
	}

	public void tick() {
		scheduler.tick();
	}

	/** Disables the plug-ins. */
	public void stop() {
		for (JavaPlugin plugin : plugins) plugin.onDisable();
		plugins.clear();
	}

	/** Reads console lines on another thread; this one runs them and ticks 20 times a second. */
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.loadPlugins();
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) lines.add(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long next = System.currentTimeMillis();
		while (true) {
			String line = lines.poll(Math.max(0, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			if (line == null) {
				server.tick();
				next += 50;
				continue;
			}
			try {
				if (!server.handle(line)) break;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		server.stop();
	}
}
