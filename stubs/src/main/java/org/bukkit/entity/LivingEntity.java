// Stand-in for the Bukkit API: only the members that DogFight calls.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.List;

import org.bukkit.block.Block;

public interface LivingEntity extends Entity {
	/** The blocks from the eyes along the facing, up to maxDistance; null transparent means air only. */
	List<Block> getLineOfSight(HashSet<Byte> transparent, int maxDistance);

	double getHealth();

	void setHealth(double health);

	double getMaxHealth();
}
