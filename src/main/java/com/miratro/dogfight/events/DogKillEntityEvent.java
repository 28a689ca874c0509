/*
 * Awards experience to a tracked dog for killing a creature, using the kill itself as the trigger:
 * building this event does all the work in its constructor. The constructor classifies the victim
 * with getCreatureType, finds the killer's Dog record with getDog, reads a per-creature amount
 * from the plugin configuration and adds it to the dog. Then, if the owner is online, it messages
 * them and fires DogGainExpEvent, whose constructor recomputes the level from the exp before and
 * after the gain. The exp must be stored before that second event is built, because it derives the
 * old level by subtracting the gain from the dog's current exp.
 */
package com.miratro.dogfight.events;

import com.miratro.dogfight.Dog;
import com.miratro.dogfight.DogFight;
import com.miratro.dogfight.UserProfile;

import org.bukkit.Bukkit;
import org.bukkit.entity.CreatureType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.MushroomCow;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

/**
 * Bukkit event whose side effects happen when it is constructed, not when listeners receive it, so
 * creating an instance awards the exp even if it is never dispatched.
 */
public class DogKillEntityEvent extends Event implements Listener {
    private static final long serialVersionUID = 1L;
    /**
     * One static HandlerList shared by every instance; Bukkit finds listeners for an event class
     * through the static getHandlerList, so both accessors must return this same list.
     */
    private static final HandlerList handlers = new HandlerList();
    private String message;
    /**
     * Resolved from the plugin's static accessor each time an event is created; the constructor
     * uses it for configuration values, player messages and the data list that getDog searches.
     */
    private DogFight plugin = DogFight.getInstance();
    
    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
    
    public static HandlerList getHandlerList() {
        return handlers;
    }
    
    /**
     * CreatureType is a deprecated Bukkit enum, hence the suppression; the switch below needs one
     * of its constants to pick the config key.
     */
    @SuppressWarnings("deprecation")
	public DogKillEntityEvent(Entity killer, Entity killed) {
        // The first CreatureType in declaration order whose entity class accepts the victim wins,
        // so for entity classes that extend another one, the case reached depends on enum order.
        CreatureType killedType = getCreatureType(killed);
        // Matches the killer by UUID against every dog in every loaded profile; the switch
        // dereferences the result without a null check.
        Dog dog = getDog(killer);
        
        // Every branch follows the same steps: read Base-Experience.<Name>, add it to the dog, and
        // only if the owner is online, send a message and fire DogGainExpEvent; unlisted creature
        // types fall to default and award nothing.
        switch (killedType) {
        case CREEPER:
            // Declared in this first case but in scope for the whole switch block, which is why
            // later cases assign exp without declaring it; each case assigns before use, so no
            // stale value carries over. getLong falls back to 0 for an absent path, so an
            // unconfigured creature adds nothing yet still sends the gain message.
            Long exp = plugin.getConfig().getLong("Base-Experience.Creeper");
            // Stored before DogGainExpEvent is built, because that constructor takes dog.getExp()
            // as the new total and dog.getExp() - exp as the old one.
            dog.setExp(dog.getExp() + exp);
            
            // Bukkit.getPlayer returns null for an owner who isn't online; the exp above is added
            // either way, but the message and the level recalculation in DogGainExpEvent happen
            // only inside this block.
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                        // Worked example with an Experience-Coefficient of 1: going from 90 to 110
                        // exp gives floor(e^log10(90)) = floor(7.06) = 7 and floor(e^log10(110)) =
                        // floor(7.70) = 7, so the level stays 7 and no level-up message is sent;
                        // at 1000 exp the level is floor(e^3) = 20.
                        Bukkit.getServer().getPluginManager()
                            .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case SKELETON:
            exp = plugin.getConfig().getLong("Base-Experience.Skeleton");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                Bukkit.getServer().getPluginManager()
                    .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case SPIDER:
            exp = plugin.getConfig().getLong("Base-Experience.Spider");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                Bukkit.getServer().getPluginManager()
                    .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case GIANT:
            exp = plugin.getConfig().getLong("Base-Experience.Giant");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                        Bukkit.getServer().getPluginManager()
                            .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case ZOMBIE:
            exp = plugin.getConfig().getLong("Base-Experience.Zombie");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                Bukkit.getServer().getPluginManager()
                    .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        // A MagmaCube is also a Slime in the Bukkit API, so the type lookup can report SLIME for
        // it; the instanceof test separates the two config keys.
        case SLIME:
            if (killed instanceof MagmaCube) {
                exp = plugin.getConfig().getLong("Base-Experience.MagmaCube");
                dog.setExp(dog.getExp() + exp);
                
                if (Bukkit.getPlayer(dog.getOwner()) != null) {
                    plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                            "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                    Bukkit.getServer().getPluginManager()
                        .callEvent(new DogGainExpEvent(dog, exp));
                }
                // Leaves the switch so a magma cube is not also credited with the plain slime
                // amount below.
                break;
            }
            // Reached only when the victim is not a MagmaCube.
            exp = plugin.getConfig().getLong("Base-Experience.Slime");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                        Bukkit.getServer().getPluginManager()
                            .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case GHAST:
            exp = plugin.getConfig().getLong("Base-Experience.Ghast");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                Bukkit.getServer().getPluginManager()
                    .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case PIG_ZOMBIE:
            exp = plugin.getConfig().getLong("Base-Experience.PigZombie");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                Bukkit.getServer().getPluginManager()
                    .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case ENDERMAN:
            exp = plugin.getConfig().getLong("Base-Experience.Enderman");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                        Bukkit.getServer().getPluginManager()
                            .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case CAVE_SPIDER:
            exp = plugin.getConfig().getLong("Base-Experience.CaveSpider");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                Bukkit.getServer().getPluginManager()
                    .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case SILVERFISH:
            exp = plugin.getConfig().getLong("Base-Experience.Silverfish");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                Bukkit.getServer().getPluginManager()
                    .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case BLAZE:
            exp = plugin.getConfig().getLong("Base-Experience.Blaze");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                Bukkit.getServer().getPluginManager()
                    .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case ENDER_DRAGON:
            exp = plugin.getConfig().getLong("Base-Experience.EnderDragon");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                Bukkit.getServer().getPluginManager()
                    .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case PIG:
            exp = plugin.getConfig().getLong("Base-Experience.Pig");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                        Bukkit.getServer().getPluginManager()
                            .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case SHEEP:
            exp = plugin.getConfig().getLong("Base-Experience.Sheep");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                        Bukkit.getServer().getPluginManager()
                            .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        // A MushroomCow is a subtype of Cow, so this case uses instanceof to choose between the
        // Mooshroom and Cow amounts.
        case COW:
            if (killed instanceof MushroomCow) {
                exp = plugin.getConfig().getLong("Base-Experience.Mooshroom");
                dog.setExp(dog.getExp() + exp);
                
                if (Bukkit.getPlayer(dog.getOwner()) != null) {
                    plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                            "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                            Bukkit.getServer().getPluginManager()
                                .callEvent(new DogGainExpEvent(dog, exp));
                }
                // Without this break a mooshroom kill would also pay the Cow amount and fire a
                // second DogGainExpEvent.
                break;
            }
            exp = plugin.getConfig().getLong("Base-Experience.Cow");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                        Bukkit.getServer().getPluginManager()
                            .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case CHICKEN:
            exp = plugin.getConfig().getLong("Base-Experience.Chicken");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                        Bukkit.getServer().getPluginManager()
                            .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case SQUID:
            exp = plugin.getConfig().getLong("Base-Experience.Squid");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                        Bukkit.getServer().getPluginManager()
                            .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case WOLF:
            exp = plugin.getConfig().getLong("Base-Experience.Wolf");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                        Bukkit.getServer().getPluginManager()
                            .callEvent(new DogGainExpEvent(dog, exp));
            }   
            break;
        case SNOWMAN:
            exp = plugin.getConfig().getLong("Base-Experience.Snowman");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                        Bukkit.getServer().getPluginManager()
                            .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        case VILLAGER:
            exp = plugin.getConfig().getLong("Base-Experience.Villager");
            dog.setExp(dog.getExp() + exp);
            
            if (Bukkit.getPlayer(dog.getOwner()) != null) {
                plugin.sendInfo(Bukkit.getPlayer(dog.getOwner()),
                        "Your dog, " + dog.getName()+ " has gained " + exp + " experience!");
                        Bukkit.getServer().getPluginManager()
                            .callEvent(new DogGainExpEvent(dog, exp));
            }
            break;
        // Any creature type without a case here, including ones the config may list, silently
        // awards no exp.
        default:
            break;
        }
    }
    
    public String getMessage() {
        return this.message;
    }

    /**
     * Return the creature type of the provided entity
     * 
     * @param entity the entity to get the creature type of
     * @return the creature type, or null if none matches
     */
    private CreatureType getCreatureType(Entity entity) {
        // Iterates in enum declaration order and returns the first type whose entity class the
        // entity is an instance of; because subclasses also pass isInstance, an earlier parent
        // type can shadow a more specific one.
        for (CreatureType type : CreatureType.values())
            if (type.getEntityClass()
                    .isInstance(entity))
                return type;
        // Reached for entities that no CreatureType matches, such as players or non-living
        // entities.
        return null;
    }
    
    /**
     * Retrieve the dog from the data list 
     * associated to the provided entity instance
     * 
     * @param dog the dog to search for
     * @return the dog instance, or null if none matches
     */
    private Dog getDog(Entity dog) {
        // Linear scan over all profiles and all their dogs, so lookup cost grows with the total
        // number of dogs loaded.
        for (UserProfile prof : plugin.getDataList()) {
            for (Dog userDog : prof.getDogs()) {
                // Compares the stored dog UUID with the live entity's unique id; the first match
                // is returned, so if the same UUID appeared under two profiles only the earlier
                // one would be credited.
                if (userDog.getUUID().equals(dog.getUniqueId()))
                    return userDog;
            }
        }
        // No profile owns a dog with this UUID, for example when the killer is an untracked wolf
        // or not a wolf at all.
        return null;
    }
}
