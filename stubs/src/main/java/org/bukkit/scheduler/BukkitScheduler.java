// Stand-in for the Bukkit API, written from CoinAPI's calls; not Bukkit.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private record Task(Runnable run, long at) {}

	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private long ticks;
	private int ids;

	/** Runs the task on the server's thread once that many ticks have passed; returns its id. */
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.put(++ids, new Task(task, ticks + delay));
		return ids;
	}

	/** The task with this id won't run. */
	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void tick() {
		ticks++;
		List<Integer> now = new ArrayList<>();
		tasks.forEach((id, task) -> {
			if (task.at() <= ticks) now.add(id);
		});
		// A task that ran may have cancelled one of the others.
		for (Integer id : now) {
			Task task = tasks.remove(id);
			if (task != null) task.run().run();
		}
	}
}
