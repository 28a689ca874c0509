// Stand-in for the Bukkit API: only the members that DogFight calls.
package org.bukkit.event;

/** In the order the handlers run. */
public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
