/*
 * Keeps one player's name together with the list of Dogs registered to them; addDog and removeDog
 * change the same list that getDogs returns.
 */
package com.miratro.dogfight;

import java.util.ArrayList;
import java.util.List;

public class UserProfile {
	private String name;
	private List<Dog> dogs = new ArrayList<Dog>();
	
	public UserProfile(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}
	
	/**
	 * The live list, so callers may remove from it.
	 */
	public List<Dog> getDogs(){
		return this.dogs;
	}
	
	public void addDog(Dog d){
		this.dogs.add(d);
	}
	
	public void removeDog(Dog d){
		this.dogs.remove(d);
	}
}
