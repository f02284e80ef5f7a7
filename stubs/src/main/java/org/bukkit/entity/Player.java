// Stand-in for the Bukkit API, written from CoinAPI's calls; not Bukkit.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
	private final Set<String> permissions;
	/** Everything this player was sent, for tests. */
	public final List<String> messages = new ArrayList<>();

	public Player(String name, Set<String> permissions) {
		super(name);
		this.permissions = permissions;
	}

	public boolean hasPermission(String permission) {
		// Only the given set counts, with no ops or default permissions.
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + getName() + "] " + message);
	}
}
