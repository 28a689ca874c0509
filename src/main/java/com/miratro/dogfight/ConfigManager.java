package com.miratro.dogfight;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
	
	private DogFight plugin;
	private File dogConfigFile = null;
	private FileConfiguration dogConfig = null;
	
	/*
	 * Constructor
	 * 
	 * Initiates all variables of the object
	 * and creates the dogs.yml file if it's missing
	 */
	public ConfigManager(DogFight plugin){
		this.plugin = plugin;
		//Dogs.yml handling
		if (dogConfigFile == null) {
            dogConfigFile = new File(plugin.getDataFolder(), "dogs.yml");
        }
        // The file is read before it is created, so on a first run the configuration starts out
        // empty.
        dogConfig = YamlConfiguration.loadConfiguration(dogConfigFile);
        if (!dogConfigFile.exists())
        {
        	try {
				dogConfigFile.createNewFile();
			} catch (IOException e) {
				plugin.warningLog("Dogs.yml not found. creating file");
			}
        }	
	}
	
	/*
	 * reloadDogs()
	 * 			▼ returns void
	 * This method loads the configuration file contents
	 * into the currentFileConfiguration
	 */
	public void reloadDogs()
	{
		if (this.dogConfigFile == null)
		{
			this.dogConfigFile = new File(plugin.getDataFolder(), "dogs.yml");
			plugin.infoLog("shouldn't happen");
		}
		this.dogConfig = YamlConfiguration.loadConfiguration(dogConfigFile);
	}
	
	
	/*
	 * saveDogs()
	 * 				▼ returns void
	 * This method saves the data within the current dogList
	 * to the dogs.yml file
	 */
	public void saveDogs()
	{
		if (dogConfigFile == null || dogConfig == null){
			return;
		} else {
			// The file is read again first, so owners missing from the data list keep their
			// sections from disk. createSection replaces each listed owner's section, so dogs that
			// owner no longer has are dropped from the file.
			dogConfig = YamlConfiguration.loadConfiguration(dogConfigFile);
			if(plugin.getDataList() == null){
				plugin.infoLog("No dogs found");
			} else {
				for(UserProfile u:plugin.getDataList()){
					ConfigurationSection owner = dogConfig.createSection(u.getName());
					for(Dog wolf:u.getDogs()){
						ConfigurationSection dog = owner.createSection(wolf.getName());
						// The UUID is written as text. loadDogs parses it back with
						// UUID.fromString, so a missing or malformed ID will throw while loading.
						dog.set("ID", wolf.getUUID().toString());
						dog.set("Exp", wolf.getExp());
						dog.set("Health", wolf.getHealth());
						dog.set("Level", wolf.getLevel());
					}
				}
				try {
					dogConfig.save(dogConfigFile);
				} catch (IOException e) {
					Logger.getLogger("Minecraft").severe("["
							+ plugin
							+ "] Could not save config to "
							+ dogConfigFile);
				}
				plugin.infoLog("Dogs saved");
			}
		}
	}
	
	/*
	 * loadDogs()
	 * 				▼ returns void
	 * This method loads the data within the currentFileConfiguration
	 * and loads it into the plugin's dataList for persistance 
	 */
	public void loadDogs()
	{
		if (dogConfig == null)
		{
			reloadDogs();
		}
		List<UserProfile> userList = new ArrayList<UserProfile>();
		// Top-level keys are owner names and second-level keys are dog names. Each dog holds ID,
		// Exp, Health and Level.
		for(String owner:dogConfig.getKeys(false)){
			ConfigurationSection player = dogConfig.getConfigurationSection(owner);
			UserProfile newUser = new UserProfile(owner);
			for(String w:dogConfig.getConfigurationSection(owner).getKeys(false)){
				ConfigurationSection wolf = player.getConfigurationSection(w);
				UUID ID = UUID.fromString(wolf.getString("ID"));
				long exp = wolf.getLong("Exp");
				double health = wolf.getDouble("Health");
				double level = wolf.getDouble("Level");
				// Max health is not stored in the file. The constructor takes it from Base-Health,
				// and only the current health is restored.
				Dog newDog = new Dog(owner, w, ID);
				newDog.setExp(exp);
				newDog.setHealth(health);
				newDog.setLevel(level);
				newUser.addDog(newDog);
			}
			userList.add(newUser);
		}
		// This replaces the whole data list, so profiles held in memory but never saved are lost.
		plugin.setDataList(userList);
		plugin.infoLog("Dogs loaded");
	}
}
