// Stand-in for the Bukkit API, written from CoinAPI's calls; not Bukkit.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	/** The online player of that name, or null. */
	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	/** Never null: the online player, or one known only by name. */
	public static OfflinePlayer getOfflinePlayer(String name) {
		Player p = getPlayer(name);
		return p != null ? p : new OfflinePlayer(name);
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}
}
