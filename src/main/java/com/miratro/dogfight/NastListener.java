package com.miratro.dogfight;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class NastListener implements Listener {
	private DogFight plugin = DogFight.getInstance();
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent event){
		// getUserProfile adds a profile for an unknown player name as a side effect of this
		// lookup.
		if(plugin.getUserProfile(event.getPlayer().getName()) == null){
			UserProfile user = new UserProfile(event.getPlayer().getName());
			plugin.getDataList().add(user);
		}
	}
	
	@EventHandler(priority=EventPriority.MONITOR)
	public void onEntityRegainHealth(EntityRegainHealthEvent event){
		for (UserProfile u:plugin.getDataList()){
			for(Dog d:u.getDogs()){
				if(event.getEntity().getUniqueId().equals(d.getUUID())){
					// The regained amount is added to the tracked health, up to the dog's max
					// health, matched by the wolf's UUID.
					d.setHealth(Math.min(d.getMaxHealth(), d.getHealth() + event.getAmount()));
				}
			}
		}
	}
}
