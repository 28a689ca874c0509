// Stand-in for the Bukkit API: only the members that DogFight calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;

public interface Entity {
	UUID getUniqueId();

	int getEntityId();

	Location getLocation();

	World getWorld();

	/** The other entities within x, y and z of this one along each axis. */
	List<Entity> getNearbyEntities(double x, double y, double z);

	/** The last damage this entity took, or null. */
	EntityDamageEvent getLastDamageCause();
}
