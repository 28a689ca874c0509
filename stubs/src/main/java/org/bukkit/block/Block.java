// Stand-in for the Bukkit API: only the members that DogFight calls.
package org.bukkit.block;

import org.bukkit.Location;

public interface Block {
	Location getLocation();
}
