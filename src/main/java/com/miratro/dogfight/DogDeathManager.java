package com.miratro.dogfight;

import com.miratro.dogfight.events.DogKillEntityEvent;

import java.util.ConcurrentModificationException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Wolf;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public class DogDeathManager implements Listener {
	private DogFight plugin = DogFight.getInstance();

	/*
	 * onEntityDeath(EntityDeathEvent event)
	 * ▼ returns void
	 * This event handles dog death upon EntityDeathEvent
	 * Will check the killer and victim of an entity kill
	 * It will determine if they are dogs, fire a
	 * DogKillEntityEvent for the killer dog and remove
	 * the dogs in case a dog has just died
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	public void onEntityDeath(EntityDeathEvent event) {
		// Only deaths whose last damage came from an entity are handled. A dog that dies from
		// anything else keeps its record.
		EntityDamageEvent cause = event.getEntity().getLastDamageCause();
		Entity killed = event.getEntity();
		if(cause instanceof EntityDamageByEntityEvent){
			EntityDamageByEntityEvent edbee = (EntityDamageByEntityEvent) cause;
			Entity killer = edbee.getDamager();
			if(killer instanceof Wolf){
				// A negative age marks a baby, so only adult tamed wolves that match a stored dog
				// fire the kill event.
				if(((Wolf) killer).isTamed() && ((Wolf) killer).getAge() >= 0){
					for (UserProfile u:plugin.getDataList()) {
						for (Dog d:u.getDogs()){
							if(d.getUUID().equals(killer.getUniqueId())){
								Bukkit.getServer().getPluginManager().callEvent(new DogKillEntityEvent(killer, killed));
							}
						}
					}
				}
			}
			// Reached whatever the killer is, so a tamed wolf slain by another wolf is removed too.
			if (killed instanceof Wolf){
				if(((Wolf) killed).isTamed()){
					for (UserProfile u:plugin.getDataList()) {
						// If removeDog changes the list being iterated, the next loop step throws.
						// Catching it here ends that owner's scan and moves on to the next
						// profile.
						try{
							for (Dog d:u.getDogs()){
								if(d.getUUID().equals(killed.getUniqueId())){
									// getPlayer returns null for an offline owner, so only online
									// owners are told.
									if(Bukkit.getServer().getPlayer(d.getOwner()) != null){
										plugin.sendInfo(Bukkit.getServer().getPlayer(d.getOwner()), "Your dog, " + d.getName() + " has just been slain.");
									}
									u.removeDog(d);
								}
							}
						} catch (ConcurrentModificationException x) {
							plugin.severeLog("Concurrrent Modification Exception. Notify DevAlpha or DevBeta");
						}
					}
				}
			}
		}
	}
}
