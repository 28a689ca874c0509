// Stand-in for the Bukkit API: only the members that DogFight calls.
package org.bukkit.entity;

public interface Wolf extends LivingEntity {
	boolean isTamed();

	Player getOwner();

	/** A null owner leaves the wolf untamed. */
	void setOwner(Player owner);

	/** Below zero for a baby. */
	int getAge();

	void setAngry(boolean angry);

	void setTarget(LivingEntity target);

	void setSitting(boolean sitting);
}
