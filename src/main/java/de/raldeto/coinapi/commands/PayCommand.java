/*
 * Runs a two-step /pay command. The first valid call stores a pending request, made of the target
 * name and the amount, under the payer's name. It also starts a timer that drops the request after
 * a delay. Repeating the same request before then stops the timer and moves the coins through
 * CoinAPI.payMoney. A different request cancels the pending one and may open a new one. Every path
 * returns true, so Bukkit never shows its own usage text.
 */
package de.raldeto.coinapi.commands;

import com.google.common.collect.Maps;

import de.raldeto.coinapi.CoinAPI;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PayCommand implements CommandExecutor {
	/**
	 * Holds only the most recently scheduled timer id; the id for each payer is kept in task.
	 */
	private static int currentTask = 0;
	/**
	 * Maps a payer name to the id of the timer for that payer's pending request.
	 */
	private static HashMap<String, Integer> task = Maps.newHashMap();
	/**
	 * Maps a payer name to the pending "target amount" key; an entry exists only while a request
	 * waits for confirmation.
	 */
	private static HashMap<String, String> payMap = Maps.newHashMap();
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player) {
			Player p = (Player)sender;
			if(p.hasPermission("CoinAPI.pay")) {
				if(args.length == 2) {
					Player t = Bukkit.getPlayer(args[0]);
					if(t != null && t.isOnline()) {
						int amount = 0;
						// Integer.parseInt throws on text such as "abc" and on values outside the
						// int range, such as "3000000000".
						try {
							amount = Integer.parseInt(args[1]);
						} catch(Exception e) {
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().noNumber.replace("<arg>", args[1]));
							return true;
						}
						
						// Zero and negative amounts are rejected here, so a request can never be
						// negative.
						if(amount <= 0) {
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().biggerThanZero);
							return true;
						}
						
						// The key joins name and amount with a space, so "Bob1" with 23 and "Bob12"
						// with 3 stay two different requests.
						String command = t.getName() + " " + amount;
						if(payMap.containsKey(p.getName())) {
							// The comparison ignores case, so a repeated "/pay bob 5" matches a
							// stored "Bob 5".
							if(command.equalsIgnoreCase(payMap.get(p.getName()))) {
								payMap.remove(p.getName());
								// Its timer is cancelled too, so it can't drop a newer request.
								Bukkit.getScheduler().cancelTask(task.remove(p.getName()));
								CoinAPI.payMoney(p, t, amount);
								p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().paid.replace("<name>", t.getName()).replace("<coins>", amount + ""));
								// Balances are read after payMoney, so both players see their new
								// totals.
								p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().coinInfo.replace("<coins>", CoinAPI.getMoney(p) + ""));
								t.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().getPaid.replace("<name>", p.getName()).replace("<coins>", amount + ""));
								t.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().coinInfo.replace("<coins>", CoinAPI.getMoney(t) + ""));
								return true;
							} else {
								// The old request is cancelled, and execution falls through to set
								// up the new one.
								p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().canceled);
								payMap.remove(p.getName());
								Bukkit.getScheduler().cancelTask(task.remove(p.getName()));
							}
						}
						
						// Funds are checked when the request is recorded.
						if(CoinAPI.getMoney(p) >= amount) {
							payMap.put(p.getName(), command);
							// A delay of 200 ticks is ten seconds at 20 ticks per second. The
							// containsKey check stops a second cancel message if the request is
							// already gone.
							currentTask = Bukkit.getScheduler().scheduleSyncDelayedTask(CoinAPI.getInstance(), () -> {
								if(payMap.containsKey(p.getName())) {
									payMap.remove(p.getName());
									p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().canceled);
								}
							}, 200L);
							task.put(p.getName(), currentTask);
							// <cmd> is filled with the command name and the original arguments, so
							// the player can repeat exactly what they typed.
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().confim.replace("<coins>", amount + "").replace("<cmd>", cmd.getName() + " " + args[0] + " " + args[1]));
						} else {
							p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().notEnoughCoins);
						}
					} else {
						p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().notOnline.replace("<name>", args[0]));
					}
				} else {
					p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().use.replace("<cmd>", "/pay [Spieler] [Coins]"));
				}
			} else {
				p.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().noPerms);
			}
		} else {
			sender.sendMessage(CoinAPI.getInstance().prefix + CoinAPI.getInstance().noPlayer);
		}
		return true;
	}
}
