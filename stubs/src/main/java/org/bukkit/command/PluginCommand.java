// Stand-in for the Bukkit API, written from CoinAPI's calls; not Bukkit.
package org.bukkit.command;

/** A command named in a plug-in's plugin.yml. */
public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String name) {
		super(name);
	}

	/**
	 * Null until set here; Bukkit defaults it to the owning plug-in.
	 */
	public CommandExecutor getExecutor() {
		return executor;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}
}
