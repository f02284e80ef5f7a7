// Stand-in for the Bukkit API, written from CoinAPI's calls; not Bukkit.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final Map<Integer, Runnable> tasks = new LinkedHashMap<>();
	private final Map<Integer, Long> due = new LinkedHashMap<>();
	private long ticks;
	private int ids;

	/** Runs the task on the server's thread once that many ticks have passed; returns its id. */
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.put(++ids, task);
		due.put(ids, ticks + delay);
		return ids;
	}

	/** The task with this id won't run. */
	public void cancelTask(int id) {
		tasks.remove(id);
		due.remove(id);
	}

	public void tick() {
		ticks++;
		List<Integer> now = new ArrayList<>();
		due.forEach((id, at) -> {
			if (at <= ticks) now.add(id);
		});
		for (Integer id : now) {
			due.remove(id);
			Runnable task = tasks.remove(id);
			if (task != null) task.run();
		}
	}
}
