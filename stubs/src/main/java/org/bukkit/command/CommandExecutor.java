// Stand-in for the Bukkit API, written from CoinAPI's calls; not Bukkit.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
