// Stand-in for the Bukkit API: only the members that DogFight calls.
package org.bukkit;

public interface OfflinePlayer {
	String getName();
}
