// Stand-in for the Bukkit API: only the members that DogFight calls.
package org.bukkit;

import org.bukkit.entity.Entity;

public interface World {
	int getMaxHeight();

	<T extends Entity> T spawn(Location location, Class<T> type);
}
