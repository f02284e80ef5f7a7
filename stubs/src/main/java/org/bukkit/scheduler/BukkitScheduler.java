// Stand-in for the Bukkit API, written from CoinAPI's calls; not Bukkit.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
	private long ticks;
	private int ids;

	/** Runs the task on the server's thread once that many ticks have passed. */
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.put(task, ticks + delay);
		return ++ids;
	}

	public void tick() {
		ticks++;
		List<Runnable> due = new ArrayList<>();
		tasks.forEach((task, at) -> {
			if (at <= ticks) due.add(task);
		});
		for (Runnable task : due) {
			tasks.remove(task);
			task.run();
		}
	}
}
