package com.miratro.dogfight.events;

import com.miratro.dogfight.Dog;
import com.miratro.dogfight.DogFight;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class DogGainExpEvent extends Event {
    private static final long serialVersionUID = -1648210423379490178L;
    private static final HandlerList handlers = new HandlerList();
    private static DogFight plugin = DogFight.getInstance();
    /**
     * Read once when the class loads, so a later config reload does not change it; the plugin
     * instance must already exist by then.
     */
    private static double EXP_COEFFICIENT = plugin.getConfig().getDouble("Experience-Coefficient");
    
    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
    
    public static HandlerList getHandlerList() {
        return handlers;
    }
    
    /**
     * exp has already been added to the dog, so the old level is that of the exp before it.
     */
    public DogGainExpEvent(Dog dog, long exp) {
        double curDogLevel = getLevel(dog.getExp() - exp);
        double newDogLevel = getLevel(dog.getExp());
        
        if (curDogLevel != newDogLevel) plugin.sendInfo(
            Bukkit.getServer().getPlayer(dog.getOwner()), 
                "your dog, " +dog.getName() + ", "
                        + "is now level " + newDogLevel);
        
        dog.setLevel(newDogLevel);
    }
    
    /**
     * get the level of a dog
     * 
     * @param exp the exp to check for
     * @return the level of the hypothetical dog
     */
    private int getLevel(float exp) {
        // Level is floor(e^log10(exp * coefficient)). For example, 100 gives e^2 ≈ 7.39, so level
        // 7. Zero or a negative product gives level 0.
        return (int) Math.floor(Math.exp(Math.log10(exp*EXP_COEFFICIENT)));
    }
}
