package com.miratro.dogfight;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Wolf;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class DogDamageManager implements Listener {
	
	private DogFight plugin = DogFight.getInstance();
	/**
	 * Both coefficients are read once, when the listener is built, so later config changes do not
	 * reach this instance.
	 */
	private double ATT_COEFFICIENT = plugin.getConfig().getDouble("Damage-Coefficient");
	private double DEF_COEFFICIENT = plugin.getConfig().getDouble("Defense-Coefficient");
	
	@EventHandler(priority=EventPriority.MONITOR)
	public void onEntityDamage(EntityDamageEvent event){
		if(event instanceof EntityDamageByEntityEvent){
			EntityDamageByEntityEvent DamByEntEvent = (EntityDamageByEntityEvent)event;
			Entity damager = DamByEntEvent.getDamager();
			//Scenerio: Dog hits entity
			if(damager instanceof Wolf){
				Wolf wolf = (Wolf)damager;
				Dog dog = getDog(wolf);
				if(dog == null){
					return;
				}
				// For example, base damage 4, level 16 and coefficient 1.5 give 1.5 * (4 + 0.5 *
				// 4) = 9.0. The int cast truncates toward zero.
				double damageDealt = ATT_COEFFICIENT * (event.getDamage() + (0.5 * Math.sqrt(dog.getLevel())));
				event.setDamage((int) damageDealt);
			} else if (event.getEntity() instanceof Wolf){
				Wolf wolf = (Wolf)event.getEntity();
				Dog dog = getDog(wolf);
				if(dog == null){
					return;
				}
				// The level is a double, so this divides in floating point. Level 1 scales damage
				// by 50/50 = 1, and level 51 by 50/100 = 0.5.
				double damageDealt = event.getDamage() * DEF_COEFFICIENT * (50/(dog.getLevel() + 49)); 
				dog.setHealth(dog.getHealth() - damageDealt);
				// The tracked health is the real pool. The wolf's own health is refilled and the
				// hit cut to nothing while the pool lasts; once it runs out, the hit itself kills
				// the wolf, so the death keeps its attacker.
				if(dog.getHealth() <= 0){
					event.setDamage(wolf.getMaxHealth());
				} else {
					wolf.setHealth(wolf.getMaxHealth());
					event.setDamage(0);
				}
			}
		}
	}
	
	/*
	 * getDog(Entity doggo)
	 * 				▼ returns Dog
	 * @param doggo - The wolf entity that needs to be found in the user profiles
	 * This method is used to properly shuffle through the user and list of dogs
	 * to return the correct dog object if it's in the profiles, or null otherwise
	 */
	private Dog getDog(Entity doggo){
		for (UserProfile u:plugin.getDataList()){
			for(Dog d:u.getDogs()){
				if(doggo.getUniqueId().equals(d.getUUID())){
					return d;
				}
			}
		}
		return null;
	}
}
