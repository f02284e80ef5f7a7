/*
 * On join, a player whose balance equals -100000 gets starting coins from the config, picked by
 * the highest matching permission tier. The player's name is then stored with their UUID if
 * uuids.yml has no entry for that name.
 */
package de.raldeto.coinapi.listeners;

import de.raldeto.coinapi.CoinAPI;
import de.raldeto.coinapi.utilis.UUIDs;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		if(CoinAPI.getMoney(p) == -100000) {
			// The order of checks sets the precedence: a player with both CoinAPI.admin and
			// CoinAPI.premium gets adminCoins.
			if(p.hasPermission("CoinAPI.admin")) {
				CoinAPI.setMoney(p, CoinAPI.getInstance().getConfig().getInt("adminCoins"));
			} else if(p.hasPermission("CoinAPI.premium+")) {
				CoinAPI.setMoney(p, CoinAPI.getInstance().getConfig().getInt("premiumplusCoins"));
			} else if(p.hasPermission("CoinAPI.premium")) {
				CoinAPI.setMoney(p, CoinAPI.getInstance().getConfig().getInt("premiumCoins"));
			} else {
				CoinAPI.setMoney(p, CoinAPI.getInstance().getConfig().getInt("playerCoins"));
			}
		}
		
		// loadUUID returns "nichtvorhanden" when the name is absent, so existing entries are never
		// overwritten.
		if(UUIDs.loadUUID(p.getName()).equalsIgnoreCase("nichtvorhanden")) {
			UUIDs.save(p.getName(), p.getUniqueId().toString());
		}
	}
	
}
