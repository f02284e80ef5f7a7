// Stand-in for the Bukkit API, written from CoinAPI's calls; not Bukkit.
package org.bukkit.event;

public interface Listener {
}
