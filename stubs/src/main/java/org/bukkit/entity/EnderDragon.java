// Stand-in for the Bukkit API: only the members that DogFight calls.
package org.bukkit.entity;

public interface EnderDragon extends LivingEntity {
}
