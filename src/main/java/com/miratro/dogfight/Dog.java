/*
 * Holds one tracked wolf's owner, name, UUID, experience, level and health; ConfigManager saves
 * and reloads these values, and the damage and regain listeners change the tracked health.
 */
package com.miratro.dogfight;

import java.util.UUID;

public class Dog {
	private String owner;
	private String name;
	private UUID id;
	private long exp = 0;
	private double level = 1;
	/**
	 * Read from the plugin config each time a Dog is built, so DogFight.getInstance() must already
	 * be set; dogs.yml does not store it.
	 */
	private double maxHealth = DogFight.getInstance().getConfig().getDouble("Base-Health");
	/**
	 * Declared after maxHealth so a new dog starts at full health; loadDogs then replaces it with
	 * the saved value.
	 */
	private double health = maxHealth;
	
	public Dog(String owner, String name, UUID id){
		this.owner = owner;
		this.name = name;
		this.id = id;
	}
	
	public double getMaxHealth(){
		return this.maxHealth;
	}
	
	public void setMaxHealth(double d){
		this.maxHealth = d;
	}
	
	public double getLevel(){
		return this.level;
	}
	
	public void setLevel(double d){
		this.level = d;
	}
	
	public long getExp(){
		return this.exp;
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getOwner(){
		return this.owner;
	}
	
	public UUID getUUID(){
		return this.id;
	}
	
	public void setExp(long l){
		this.exp = l;
	}
	
	public void setName(String s){
		this.name = s;
	}
	
	public void setHealth(double l){
		this.health = l;
	}
	
	public double getHealth(){
		return this.health;
	}
}
