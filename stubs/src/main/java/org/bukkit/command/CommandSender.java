// Stand-in for the Bukkit API, written from CoinAPI's calls; not Bukkit.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
