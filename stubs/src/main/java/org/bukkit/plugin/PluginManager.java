// Stand-in for the Bukkit API: only the members that DogFight calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginManager {
	/** Each @EventHandler method of the listener gets the events of its parameter's type. */
	void registerEvents(Listener listener, JavaPlugin plugin);

	void callEvent(Event event);
}
