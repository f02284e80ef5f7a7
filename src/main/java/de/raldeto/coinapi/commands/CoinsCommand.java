/*
 * Handles /coins for players only. With no arguments it shows the sender's balance; one argument
 * shows another player's balance; two arguments edit the sender's own balance; three arguments
 * edit another player's balance. Each branch checks its own permission, parses the amount with
 * Integer.parseInt and calls the static CoinAPI methods. Online targets go through the Player
 * overloads and offline targets through the name-based ones. Replies are the CoinAPI templates
 * with placeholders replaced, and every path returns true, so Bukkit never prints the command's
 * usage text.
 */
package de.raldeto.coinapi.commands;

import de.raldeto.coinapi.CoinAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CoinsCommand implements CommandExecutor {
	/*
	 * /coins
	 * /coins add <zahl>
	 * /coins remove <zahl>
	 * /coins set <zahl>
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only players may use the command; the console and command blocks get noPlayer.
		if(sender instanceof Player) {
			Player p = (Player) sender;
			if(args.length == 0) {
				if(p.hasPermission("CoinAPI.coins")) {
					// Shows whatever getMoney(p) returns, with no sentinel mapping on this path.
					p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().coinInfo.replace("<coins>", CoinAPI.getMoney(p) + ""));
				} else {
					p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().noPerms);
				}
			} else if(args.length == 1) {
				if(p.hasPermission("CoinAPI.other")) {
					// getPlayer finds online players by name; when it returns null, the balance is
					// looked up by name instead.
					Player t = Bukkit.getPlayer(args[0]);
					if(t != null && t.isOnline()) {
						// The -100000 sentinel for a missing balance is shown as 0.
						if(CoinAPI.getMoney(t) == -100000) {
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().playerCoinInfo.replace("<name>", args[0]).replace("<coins>", "0"));
							return true;
						} else {
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().playerCoinInfo.replace("<name>", args[0]).replace("<coins>", CoinAPI.getMoney(t) + ""));
						}
					} else {
						if(CoinAPI.getMoney(args[0]) == -100000) {
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().playerCoinInfo.replace("<name>", args[0]).replace("<coins>", "0"));
							return true;
						} else {
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().playerCoinInfo.replace("<name>", args[0]).replace("<coins>", CoinAPI.getMoney(args[0]) + ""));
						}
					}
				} else {
					p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().noPerms);
				}
			} else if(args.length == 2) {
				if(p.hasPermission("CoinAPI.edit.self")) {
					// Any parse failure, such as "abc" or "3000000000" (beyond int range), sends
					// noNumber with the bad argument and stops.
					int amount = 0;
					try {
						amount = Integer.parseInt(args[1]);
					} catch(Exception e) {
						p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().noNumber.replace("<arg>", args[1]));
						return true;
					}
					// Each action accepts an English or a German keyword. The amount is parsed
					// first, so "/coins foo x" reports noNumber rather than the usage text.
					if("remove".equals(args[0]) || "entfernen".equals(args[0])) {
						CoinAPI.removeMoney(p, amount);
						// The balance is read again after the change, so the reply shows the
						// stored result.
						p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().coinInfo.replace("<coins>", CoinAPI.getMoney(p) + ""));
					} else if("add".equals(args[0]) || "hinzufügen".equals(args[0])) {
						CoinAPI.addMoney(p, amount);
						p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().coinInfo.replace("<coins>", CoinAPI.getMoney(p) + ""));
					} else if("set".equals(args[0]) || "setzen".equals(args[0])) {
						CoinAPI.setMoney(p, amount);
						p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().coinInfo.replace("<coins>", CoinAPI.getMoney(p) + ""));
					} else {
						p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().use.replace("<cmd>", "/coins [Spieler]§c oder §4/coins <add/remove/set> [Spieler] <coins>"));
					}
				} else {
					p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().noPerms);
				}
				
			} else if(args.length == 3) {
				if(p.hasPermission("CoinAPI.edit.other")) {
					int amount = 0;
					try {
						amount = Integer.parseInt(args[2]);
					} catch(Exception e) {
						p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().noNumber.replace("<arg>", args[2]));
						return true;
					}
					// The target is resolved only after the amount has parsed.
					Player t = Bukkit.getPlayer(args[1]);
					if(t != null && t.isOnline()) {
						if("remove".equals(args[0]) || "entfernen".equals(args[0])) {
							CoinAPI.removeMoney(t, amount);
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().playerCoinInfo.replace("<name>", args[1]).replace("<coins>", CoinAPI.getMoney(t) + ""));
							t.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().coinInfo.replace("<coins>", CoinAPI.getMoney(t) + ""));
						} else if("add".equals(args[0]) || "hinzufügen".equals(args[0])) {
							CoinAPI.addMoney(t, amount);
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().playerCoinInfo.replace("<name>", args[1]).replace("<coins>", CoinAPI.getMoney(t) + ""));
							t.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().coinInfo.replace("<coins>", CoinAPI.getMoney(t) + ""));
						} else if("set".equals(args[0]) || "setzen".equals(args[0])) {
							CoinAPI.setMoney(t, amount);
							// The set replies show the requested amount instead of reading it
							// back.
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().playerCoinInfo.replace("<name>", args[1]).replace("<coins>", amount + ""));
							t.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().coinInfo.replace("<coins>", amount + ""));
						} else {
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().use.replace("<cmd>", "/coins [Spieler]§c oder §4/coins <add/remove/set> [Spieler] <coins>"));
						}
					} else {
						// Only the add branch receives offlineTarget; remove and set work with the
						// name alone.
						OfflinePlayer offlineTarget = Bukkit.getOfflinePlayer(args[1]);
						if("remove".equals(args[0]) || "entfernen".equals(args[0])) {
							CoinAPI.removeMoney(args[1], amount);
							// The reply reads the balance by name after the change.
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().playerCoinInfo.replace("<name>", args[1]).replace("<coins>", CoinAPI.getMoney(args[1]) + ""));
						} else if("add".equals(args[0]) || "hinzufügen".equals(args[0])) {
							CoinAPI.addMoney(offlineTarget, args[1], amount);
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().playerCoinInfo.replace("<name>", args[1]).replace("<coins>", CoinAPI.getMoney(args[1]) + ""));
						} else if("set".equals(args[0]) || "setzen".equals(args[0])) {
							CoinAPI.setMoney(args[1], amount);
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().playerCoinInfo.replace("<name>", args[1]).replace("<coins>", amount + ""));
						} else {
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().use.replace("<cmd>", "/coins [Spieler]§c oder §4/coins <add/remove/set> [Spieler] <coins>"));
						}
					}
				} else {
					p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().noPerms);
				}
			} else {
				// Four or more arguments fall through to the usage message.
				p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().use.replace("<cmd>", "/coins [Spieler]§c oder §4/coins <add/remove/set> [Spieler] <coins>"));
			}
		} else {
			sender.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().noPlayer);
		}
		return true;
	}

	
}
