package com.miratro.dogfight;

import com.miratro.dogfight.commands.AdminCommands;
import com.miratro.dogfight.commands.AggroCommand;
import com.miratro.dogfight.commands.DogCommands;
import com.miratro.dogfight.commands.SpawnWolfCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class DogFight extends JavaPlugin implements Listener {
    
    private static final Logger log = Logger.getLogger("Minecraft");
    private List<UserProfile> dataList;
    private static DogFight plugin;
    
    
    /*
     * getDataList
     * 				▼ returns List<UserProfile>
     * getter method for dataList
     * If there's data in the dataList, it will return it
     * If there's no data, then it will return an empty list
     */
  	public List<UserProfile> getDataList(){
  		// The fallback list is new on each call and is not kept, so anything added to it is lost
  		// until setDataList runs.
  		if (dataList == null){
			return new ArrayList<UserProfile>();
		} else {  			
  		return dataList;
		}
  	}
	  	
  	
  	/*
	 * getTarget()
  	 * 				▼ returns LivingEntity
  	 * @param player: player who's the caster
  	 * @param maxDistance : how far the entity can be from the player
  	 * This method just searches for any target LivingEntity that's in the line of sight
	 */
	public LivingEntity getTarget(Player player, int maxDistance) {
	    // No target is searched for while the player is above the world's build height.
	    if(player.getLocation().getY() > player.getWorld().getMaxHeight()){
	        return null;
	    }

	    // A null transparent set means only air is looked through.
	    List<Block> lineOfSight = player.getLineOfSight(null, maxDistance);
	    List<Entity> nearbyE = player.getNearbyEntities(maxDistance, maxDistance, maxDistance);
	    List<LivingEntity> livingE = new ArrayList<LivingEntity>();

	    for(Entity e:nearbyE){
	        if(e instanceof LivingEntity){
	            livingE.add((LivingEntity)e);
	        }
	    }

	    // Entities are checked in the order getNearbyEntities returns them, so the first match
	    // wins, not the nearest.
	    for(LivingEntity e:livingE){
	        for(Block b:lineOfSight){
	            Location entityLoc = e.getLocation();
	            Location blockLoc = b.getLocation();
	            if(entityLoc.getBlockX() == blockLoc.getBlockX() && entityLoc.getBlockZ() == blockLoc.getBlockZ()){
	                // This matches an entity in the same X/Z column whose block Y is less than 2
	                // above a sight block. Any entity below the block also passes.
	                if(entityLoc.getBlockY() - blockLoc.getBlockY() < 2){
	                    return e;
	                }
	            }
	        }
	    }

	    return null;
	}
  	
	/*
	 * getUserProfile
	 * 			▼ returns UserProfile
	 * @param name - The name (String) of the input of the UserProfile searched for
	 * 		It's shouldn't be case sensitive
	 * This method goes through the dataList and looks for the UserProfile 
	 * that has the same attribute for name that the parameter name. It also
	 * automatically creates the UserProfile if it's not found
	 */
	public UserProfile getUserProfile(String name){
		// dataList is used directly here, so loadDogs must have run first. This never returns
		// null: an unknown name gets a new profile added to the list.
		for(UserProfile u:this.dataList){
			if(u.getName().equalsIgnoreCase(name)){
				return u;
			}
		}
		UserProfile newProfile = new UserProfile(name);
		this.dataList.add(newProfile);
		return newProfile;
	}
	
	
	/*
     * infoLog
     * 		▼ returns void
     * @param info - String to be logged in the logger
     * 		title of the plugin is automatically included
    */
    public void infoLog(String info)
    {
        log.log(Level.INFO, "[" + this + "] " + info);
    }
    
    /*
     * onDisable
     * 		▼ returns void
     * Whatever should be done when the plugin is disabled
     * (likely don't change)
     */
    @Override
    public void onDisable() {
    	infoLog("has been disabled");
    }

    /*
     * onEnable
     * 		▼ returns void
     * Whatever should be initiated when the plugin is enabled
     * (likely don't change)
     */
    @Override
    public void onEnable() {
    	// Plugin startup logic
    	plugin = this;
    	if(this.enableAutoSave()){
    		// The task runs on the main thread with no initial delay. The interval is in seconds
    		// times 20 ticks, so 300 gives 6000 ticks. Each run rebuilds the data list from the
    		// file, which replaces every Dog object.
    		this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
	            @Override
	            public void run() {
	            	// A fresh manager reads the file again in its constructor before saving.
	            	ConfigManager configManager = new ConfigManager(plugin);
	            	configManager.saveDogs();
	            	configManager = new ConfigManager(plugin);
		    		configManager.loadDogs();
	            }
	        }, 0, 20L * getConfig().getLong("auto-save-interval"));
    	}
    	// Saving comes before loading so in-memory data reaches the file first. At startup the
    	// list is empty, so the save writes back what was read and the load then fills the data
    	// list.
    	ConfigManager configManager = new ConfigManager(this);
		configManager.saveDogs();
		configManager = new ConfigManager(this);
		configManager.loadDogs();
		getCommand("aggro").setExecutor(new AggroCommand(this));
		getCommand("dfreload").setExecutor(new AdminCommands(this));
		getCommand("dfsave").setExecutor(new AdminCommands(this));
		getCommand("dog").setExecutor(new DogCommands(this));
		getCommand("spawnwolf").setExecutor(new SpawnWolfCommand(this));
		// The listeners read getInstance() and the config in their field initializers, so they
		// must be created after plugin is set.
		getServer().getPluginManager().registerEvents(new NastListener(), this);
		getServer().getPluginManager().registerEvents(new DogDamageManager(), this);
		getServer().getPluginManager().registerEvents(new DogDeathManager(), this);
		// Default keys from the bundled config are copied in, and saveConfig writes them to
		// config.yml.
		getConfig().options().copyDefaults(true);
		saveConfig();
    	infoLog("has been enabled");
    }
    
    /*
     * enableAutoSave
     * 		▼ returns boolean
     * Gets the config from the config.yml
     * Tells the plugin whether the config is on or off
     */
    private boolean enableAutoSave(){
    	return getConfig().getBoolean("enable-auto-save");
    }
    
    /**
     * This is null until onEnable runs.
     */
    public static DogFight getInstance(){
    	return plugin;
    }
    
    /*
     * sendInfo
     * 		▼ returns void
     * Sends the player whatever string was included
     * @param player - player you wanna send it to
     * @param info - string to send to player
     */
    public void sendInfo(Player player, String info) {
        String output = "[DF] ";
        // The colour code comes after the prefix, so only the message text is green.
        output = output + ChatColor.GREEN + info;
        player.sendMessage(output);
    }
    
    /*
     * sendWarning
     * 		▼ returns void
     * Sends the player or the console whatever warning string was included
     * @param player - player or console you wanna send it to
     * @param warning - string to send to player
     */
    public void sendWarning(CommandSender player, String warning) {
        String out = "[DF] ";
        out = out + ChatColor.RED + warning;
        player.sendMessage(out);
    }
    
    /*
     * severeLog
     * 		▼ returns void
     * @param info - String to be logged in the logger
    */
    public void severeLog(String info)
    {
        log.log(Level.SEVERE, info);
    }
       
    /*
     * setDataList(List<UserProfile>)
     * 			▼ returns void
     * @param userList - list of all UserProfiles that will be placed into the dataList
     * setter for dataList
     */
  	public void setDataList(List<UserProfile> userList){
  		this.dataList = userList;
  	}
	  	
 	/*
     * warningLog
     * 		▼ returns void
     * @param info - String to be logged in the logger
    */
    public void warningLog(String info)
    {
        log.log(Level.WARNING, info);
    }
}
