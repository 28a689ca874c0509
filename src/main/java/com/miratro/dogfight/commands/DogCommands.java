/*
 * Implements the /dog subcommands that register, list, rename, release and inspect a player's
 * dogs. Each dog is a Dog record held in its owner's UserProfile and tied to a live tamed wolf by
 * entity UUID. Only players may use it. For new, id and the one-argument forms of release and
 * info, and for rename with a single new name, the subject is the entity the player is looking at,
 * found through plugin.getTarget with range 100. The named forms of rename, release and info
 * instead search the sender's own dog list, ignoring case.
 */
package com.miratro.dogfight.commands;

import com.miratro.dogfight.Dog;
import com.miratro.dogfight.DogFight;
import com.miratro.dogfight.UserProfile;

import java.text.DecimalFormat;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;

public class DogCommands implements CommandExecutor
{
	/**
	 * The pattern shows health with at most one decimal place, so 7.0 prints as "7" and 13.46 as
	 * "13.5".
	 */
	private static final DecimalFormat df = new DecimalFormat("#.#");
	
	private DogFight plugin;
	
	public DogCommands(DogFight plugin)
	{
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String lbl, String[] args)
	{
		// Console senders are refused because every subcommand relies on the sender's name,
		// profile or line of sight.
		if(!(cs instanceof Player))
		{
			Logger.getLogger("Minecraft").warning("["+this.plugin+"] Only players can use this command");
			return true;
		}
		
		Player p = (Player) cs;
		
		// Returning false makes Bukkit also show the command's usage text after this warning.
		if(args.length<1)
		{
			plugin.sendWarning(p, "Invalid Argument Length");
			return false;
		}

		// The target is looked up before the subcommand is known and may be null if nothing is in
		// sight. A null target fails every instanceof Wolf check below and gets the "not even a
		// wolf" reply.
		LivingEntity target = plugin.getTarget(p, 100);
		
		if(lbl.equalsIgnoreCase("dog"))
		{
			if(args[0].equalsIgnoreCase("new"))
			{
				if(args.length<2)
				{
					plugin.sendWarning(p, "Invalid Argument Length");
					p.sendMessage("/dog add <name>");
					return true;
				}
				
				if(!p.hasPermission("DogFight.new"))
				{
					plugin.sendWarning(p, "You do not have permission");
					return true;
				}
				
				if(target instanceof Wolf)
				{
					if(((Wolf)target).isTamed())
					{
						if(((Wolf)target).getOwner().equals(p))
						{
							// Registration needs a tamed wolf, owned by the sender and not a baby;
							// babies have a negative age.
							if(((Wolf)target).getAge()>=0)
							{
								UUID id = target.getUniqueId();
	
								// A single pass rejects both kinds of duplicate: this wolf already
								// registered, or another dog with exactly the same name, with case
								// counted.
								for(Dog d : plugin.getUserProfile(p.getName()).getDogs())
								{
									if(d.getUUID().equals(id))
									{
										plugin.sendWarning(p, "You already registered this dog!");
										return true;
									}
									else if(d.getName().equals(args[1]))
									{
										plugin.sendWarning(p, "You already own a dog with the same name!");
										return true;
									}
								}
	
								plugin.getUserProfile(p.getName()).addDog(new Dog(p.getName(),args[1],id));
								plugin.sendInfo(p, "You have registered your dog!");
							}
							else
							{
								plugin.sendWarning(p, "You cannot register a baby! They are not ready to fight!");
							}
						}
						else
						{
							plugin.sendWarning(p, "You cannot register another's dog!");
						}
					}
					else
					{
						plugin.sendWarning(p, "That is not a dog, that's a wolf!");
					}
				}
				else
				{
					plugin.sendWarning(p, "That is not even a wolf, let alone a dog!");
				}
				return true;
			}
			else if(args[0].equalsIgnoreCase("list"))
			{
				
				// There are four argument forms. No extra argument, or more than three, shows page
				// 1 of your own dogs. One number shows that page of your own dogs. One non-number
				// shows page 1 of the named player's dogs, which needs DogFight.list.other. A name
				// and a page shows that page of that player's dogs.
				String uname = "";
				int i = 0;
				
				// The single | is a non-short-circuit OR; for two int comparisons it gives the
				// same result as ||.
				if(args.length==1|args.length>3)
				{
					if(!p.hasPermission("DogFight.list"))
					{
						plugin.sendWarning(p, "You do not have permission");
						return true;
					}
					uname = p.getName(); 
					
				}
				else if(args.length==2)
				{
					try
					{
						// Page numbers are 1-based, and anything below 1 gives the first page, so
						// "0" or "-3" set i to 0.
						if(Integer.parseInt(args[1])-1>=0)
						{
							i = Integer.parseInt(args[1])-1;
						}
						else
						{
							i=0;
						}
						uname = p.getName();
					}
					catch(NumberFormatException nfe)
					{		
						if(p.hasPermission("DogFight.list.other"))
						{
							// The name is resolved through getOfflinePlayer, so players who are
							// offline can still be listed as long as they have a profile.
							if(plugin.getUserProfile(plugin.getServer().getOfflinePlayer(args[1]).getName())==null)
							{
								plugin.sendWarning(p, "No user data");
								return true;
							}
							uname = plugin.getServer().getOfflinePlayer(args[1]).getName();
							
						}
						else
						{
							plugin.sendWarning(p, "You do not have permission");
							return true;
						}
						
					}					
				}
				else if(args.length==3)
				{
					if(p.hasPermission("DogFight.list.other"))
					{
						try
						{
							// A non-numeric page is ignored and leaves i at 0.
							i = Integer.parseInt(args[2])-1;
						}
						catch(NumberFormatException nfe)
						{
							
						}
						if(plugin.getUserProfile((plugin.getServer().getOfflinePlayer(args[1]).getName()))==null)
						{
							plugin.sendWarning(p, "No user data");
							return true;
						}
						uname = (plugin.getServer().getOfflinePlayer(args[1]).getName());
						
					}
					else
					{
						plugin.sendWarning(p, "You do not have permission");
						return true;
					}					
				}
				UserProfile pro = plugin.getUserProfile(uname);
					
				// Pages hold five dogs. With 12 dogs there are 2 full pages. A request for page 5
				// (i=4) clamps i to 2, giving start 10 and max 15, and max is cut to 12. The page
				// count is then rounded up to 3, so the header reads 3/3.
				int size = pro.getDogs().size()/5;
				int start = 5*i;
				int max = 0;
				if(i>size)
				{
					i=size;
					start = 5*i;
				}
				if(pro.getDogs().size()%5!=0)
				{
					size = size+1;
				}
				// An empty list still reports one page, so the header reads 1/1 and the loop
				// prints nothing.
				if(size==0)
				{
					size++;
				}
				// A negative i, from a page of 0 or less in the three-argument form, is reset to
				// the first page here.
				if(i>=size||i<0)
				{
					i=0;
					start=0;
				}
				max = start+5;
				if(max>pro.getDogs().size())
				{
					max=pro.getDogs().size();
				}

				plugin.sendInfo(p, "===== "+pro.getName()+"'s DOGS ("+(i+1)+"/"+size+") =====");
				for(int k = start;k<max;k++)
				{
					Dog d = pro.getDogs().get(k);
					plugin.sendInfo(p, d.getName()+": "+d.getExp()+" xp -- "+" level "+d.getLevel()+"  -- "+df.format(d.getHealth())+"/"+d.getMaxHealth()+" hp");
				}
			
				return true;
			}
			else if(args[0].equalsIgnoreCase("rename"))
			{
				if(args.length<2)
				{
					plugin.sendWarning(p, "Invalid Argument Length");
					p.sendMessage("/dog rename <name>");
					return true;
				}
				
				if(!p.hasPermission("DogFight.rename"))
				{
					plugin.sendWarning(p, "You do not have permission");
					return true;
				}
				
				// With exactly two arguments the wolf in sight is renamed. With more, args[1]
				// names the dog, matched ignoring case, and args[2] is the new name.
				if(args.length==2)
				{
					if(target instanceof Wolf)
					{
						if(((Wolf)target).isTamed())
						{
							if(((Wolf)target).getOwner().equals(p))
							{
								UUID id = target.getUniqueId();
								
								for(Dog d : plugin.getUserProfile(p.getName()).getDogs())
								{
									if(d.getUUID().equals(id))
									{
										String oldname = d.getName();
										d.setName(args[1]);
										plugin.sendInfo(p, "You dog, "+oldname+", is now known as "+d.getName()+"!");
										return true;
									}
								}	
													
								plugin.sendWarning(p, "You have not registered your dog!");
							}
							else
							{
								plugin.sendWarning(p, "You cannot rename another's dog!");
							}
						}
						else
						{
							plugin.sendWarning(p, "That is not a dog, that's a wolf!");
						}
					}
					else
					{
						plugin.sendWarning(p, "That is not even a wolf, let alone a dog!");
					}
					return true;
				}
				else
				{
					for(Dog d : plugin.getUserProfile(p.getName()).getDogs())
					{
						if(d.getName().equalsIgnoreCase(args[1]))
						{
							String oldname = d.getName();
							d.setName(args[2]);
							plugin.sendInfo(p, "Your dog, "+oldname+", is now known as "+args[2]+"!");
							return true;
						}
					}
					plugin.sendWarning(p, "You do not have a dog by the name of "+args[1]+"!");
					return true;
				}				
			}
			else if(args[0].equalsIgnoreCase("release"))
			{
				if(!p.hasPermission("DogFight.release"))
				{
					plugin.sendWarning(p, "You do not have permission");
					return true;
				}
				
				// With one argument the wolf in sight loses its owner, stands up and has its
				// record removed. With a name, only the record is removed and the wolf itself is
				// left unchanged.
				if(args.length==1)
				{
					if(target instanceof Wolf)
					{
						if(((Wolf)target).isTamed())
						{
							if(((Wolf)target).getOwner().equals(p))
							{
								UUID id = target.getUniqueId();
								Dog released = null;
								
								for(Dog d : plugin.getUserProfile(p.getName()).getDogs())
								{
									if(d.getUUID().equals(id))
									{
										released=d;
										// The break ends the loop before anything changes, and the
										// removal happens after the loop.
										break;
									}
								}
								
								if(released==null)
								{
									plugin.sendWarning(p, "You have not registered your dog!");
									return true;
								}
								
								((Wolf)target).setOwner(null);
								((Wolf)target).setSitting(false);
								plugin.getUserProfile(p.getName()).getDogs().remove(released);
								plugin.sendInfo(p, "You have unregistered "+released.getName()+"!");
							}
							else
							{
								plugin.sendWarning(p, "You cannot unregister another's dog!");
							}
						}
						else
						{
							plugin.sendWarning(p, "That is not a dog, that's a wolf!");
						}
					}
					else
					{
						plugin.sendWarning(p, "That is not even a wolf, let alone a dog!");
					}
					return true;
				}				
				else 
				{
					for(Dog d : plugin.getUserProfile(p.getName()).getDogs())
					{
						if(d.getName().equalsIgnoreCase(args[1]))
						{
							// The return right after the removal means the for-each iterator never
							// advances over the changed list.
							plugin.getUserProfile(p.getName()).getDogs().remove(d);
							plugin.sendInfo(p, "You have unregistered "+d.getName()+"!");
							return true;
						}
					}
					plugin.sendWarning(p, "You do not have a dog by the name of "+args[1]+"!");
					return true;
				}				
			}
			else if(args[0].equalsIgnoreCase("info"))
			{
				if(!p.hasPermission("DogFight.info"))
				{
					plugin.sendInfo(p, "You do not have enough permission");
					return true;
				}
				
				if(args.length==1)
				{
					if(target instanceof Wolf)
					{
						if(((Wolf)target).isTamed())
						{
							// The info-by-sight form searches every profile, so it can show the
							// owner of any registered dog. The named form below searches only the
							// sender's own dogs and leaves out the owner.
							for(UserProfile u : plugin.getDataList())
							{
								for(Dog d : u.getDogs())
								{
									if(target.getUniqueId().equals(d.getUUID()))
									{
										plugin.sendInfo(p, "Name: "+d.getName());
										plugin.sendInfo(p, "Owner: "+d.getOwner());
										plugin.sendInfo(p, "Exp: "+d.getExp());
										return true;
									}
								}
							}
							plugin.sendWarning(p, "That wolf has not been registered yet!");
							plugin.sendWarning(p, "Wrong syntax! /dog <new/release/rename/list/info/find>");		
						}
						else
						{
							plugin.sendWarning(p, "That's a wild wolf!");
						}
					}
					else
					{
						plugin.sendWarning(p, "Thats not a wolf!");
					}
					return true;
				}
				else if(args.length>1)
				{
					for(Dog d : plugin.getUserProfile(p.getName()).getDogs())
					{
						if(d.getName().equalsIgnoreCase(args[1]))
						{
							plugin.sendInfo(p, "Name: "+d.getName());
							plugin.sendInfo(p, "Exp: "+d.getExp());
							return true;
						}
					}
					plugin.sendInfo(p, "That dog does not exist!");
					return true;
				}	
			}
			else if(args[0].equalsIgnoreCase("id"))
			{
				// Prints the UUID, runtime class and entity id of the entity in sight, for
				// diagnosis.
				plugin.sendInfo(p, target.getUniqueId().toString());
				plugin.sendInfo(p,target.getClass().toString());
				plugin.sendInfo(p, target.getEntityId()+"");
				return true;
			}
			// Reached only for an unknown subcommand name.
			plugin.sendWarning(p, "Wrong syntax! /dog <new/release/rename/list/info/find>");
			return true;
		}			
		
		// Reached when the label is not "dog".
		plugin.sendWarning(p, "Invalid Command");
		return true;
	}
}
