/*
 * Makes wolves near a player hostile toward that player through /aggro. With no argument, the
 * sender's surroundings within 10 blocks are searched. One argument is a radius for the sender or,
 * if it is not a number, the name of an online player, searched with radius 10. Two arguments are
 * a radius and a player name in either order. Targeting yourself needs DogFight.aggro and
 * targeting someone else needs DogFight.aggro.other. Each wolf found is made angry and given that
 * player as its target, and the player is warned.
 */
package com.miratro.dogfight.commands;

import com.miratro.dogfight.DogFight;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;

public class AggroCommand implements CommandExecutor
{
	private DogFight plugin;
	
	public AggroCommand(DogFight plugin)
	{
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String lbl, String[] args)
	{
		if(lbl.equalsIgnoreCase("aggro"))
		{
			// r is the parsed radius, passed as the half-size on each axis to getNearbyEntities,
			// so the searched area is a box rather than a sphere.
			int r=0;
			if(args.length==0)
			{
				if(!(cs instanceof Player))
				{
					// Console senders are refused with a server log warning, since they have no
					// position to search around.
					Logger.getLogger("Minecraft").warning("["+this.plugin+"] Only players can use this command");
					return true;
				}
				Player cmder = (Player) cs;
				if(cmder.hasPermission("DogFight.aggro"))
				{
					List<Entity> tar = cmder.getNearbyEntities(10, 10, 10);
					for(Entity e : tar)
					{
						if(e instanceof Wolf)
						{
							((Wolf)e).setAngry(true);
							((Wolf)e).setTarget(cmder);
						}
					}
					
					plugin.sendWarning(cmder, "Prepare yourself to fight all nearby wolves within a radius of 10!");
					return true;
				}
			}
			else if(args.length==1)
			{	
				try
				{
					// The parse runs first, so a non-numeric argument jumps to the catch block,
					// which reads it as a player name. "/aggro 5" searches 5 blocks around the
					// sender; "/aggro <name>" searches 10 blocks around that player.
					r=Integer.parseInt(args[0]);
					if(!(cs instanceof Player))
					{
						Logger.getLogger("Minecraft").warning("["+this.plugin+"] Only players can use this command");
						return true;
					}
					Player cmder = (Player) cs;
					if(cmder.hasPermission("DogFight.aggro"))
					{
						List<Entity> tar = cmder.getNearbyEntities(r, r, r);
						for(Entity e : tar)
						{
							if(e instanceof Wolf)
							{
								((Wolf)e).setAngry(true);
								((Wolf)e).setTarget(cmder);
							}
						}
						
						plugin.sendWarning(cmder, "Prepare yourself to fight all nearby wolves within a radius of "+args[0]+"!");
						return true;
						
					}
					
					plugin.sendWarning(cmder, "You do not have permission");
				}
				catch(NumberFormatException nfe)
				{
					 // Only players who are currently online are found; anyone else gets "Player
					 // not online".
					 if(plugin.getServer().getPlayer(args[0])!=null)
					 {
						 if(cs.hasPermission("DogFight.aggro.other"))
						 {
							 List<Entity> tar = plugin.getServer().getPlayer(args[0]).getNearbyEntities(10, 10, 10);
							 for(Entity e : tar)
							 {
								 if(e instanceof Wolf)
								 {
									 ((Wolf)e).setAngry(true);
									 ((Wolf)e).setTarget(plugin.getServer().getPlayer(args[0]));
								 }
							 }
							 plugin.sendWarning(plugin.getServer().getPlayer(args[0]), "Prepare yourself to fight all nearby wolves within a radius of 10!");
							 return true;
						 }
						 plugin.sendWarning(cs, "You do not have permission");
					 }
					 else
					 {
						 plugin.sendWarning(cs, "Player not online");
					 }
				}	
			}
			else if(args.length==2)
			{
				try
				{
					// The first attempt reads radius then player, as in "/aggro 20 <name>". If
					// args[0] is not a number, the catch retries with the order swapped. This
					// two-argument form never checks that the sender is a player.
					r=Integer.parseInt(args[0]);
					if(plugin.getServer().getPlayer(args[1])!=null)
					{
						if(cs.hasPermission("DogFight.aggro.other"))
						{
							List<Entity> tar = plugin.getServer().getPlayer(args[1]).getNearbyEntities(r, r, r);
							 for(Entity e : tar)
							 {
								 if(e instanceof Wolf)
								 {
									 ((Wolf)e).setAngry(true);
									 ((Wolf)e).setTarget(plugin.getServer().getPlayer(args[1]));
								 }
							 }
							 plugin.sendWarning(plugin.getServer().getPlayer(args[1]), "Prepare yourself to fight all nearby wolves within a radius of "+args[0]+"!");
							 return true;
						}
						plugin.sendWarning(cs, "You do not have permission");
					}
					else
					{
						plugin.sendWarning(cs, "Player not online");
					}
				}
				catch(NumberFormatException nfee)
				{
					try
					{
						// This is the second ordering, player then radius. If neither argument
						// parses as a number, the sender gets the usage line.
						r=Integer.parseInt(args[1]);
						if(plugin.getServer().getPlayer(args[0])!=null)
						{
							if(cs.hasPermission("DogFight.aggro.other"))
							{
								List<Entity> tar = plugin.getServer().getPlayer(args[0]).getNearbyEntities(r, r, r);
								 for(Entity e : tar)
								 {
									 if(e instanceof Wolf)
									 {
										 ((Wolf)e).setAngry(true);
										 ((Wolf)e).setTarget(plugin.getServer().getPlayer(args[0]));
									 }
								 }
								 plugin.sendWarning(plugin.getServer().getPlayer(args[0]), "Prepare yourself to fight all nearby wolves within a radius of "+args[1]+"!");
								 return true;
							}
							plugin.sendWarning(cs, "You do not have permission");
						}
					}
					catch(NumberFormatException nfeee)
					{
						plugin.sendWarning(cs, "Invalid Argument");
						cs.sendMessage("/aggro [player/radius] [radius/player]");
					}					
				}				
			}			
			
			// Every /aggro case ends in true, so Bukkit never adds its own usage message for this
			// label.
			return true;
		}
		return false;
	}

}
