/*
 * Handles the spawnwolf command. A player with the DogFight.spawnwolf permission gets a wolf
 * spawned at their own location and a confirmation message. A player without the permission gets a
 * warning. Any other sender, such as the console, only produces a warning in the server log.
 */
package com.miratro.dogfight.commands;

import com.miratro.dogfight.DogFight;

import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;

public class SpawnWolfCommand implements CommandExecutor
{
	private DogFight plugin;
	
	public SpawnWolfCommand(DogFight plugin)
	{
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String lbl, String[] args)
	{
		if(!(cs instanceof Player))
		{
			Logger.getLogger("Minecraft").warning("["+this.plugin+"] Only players can use this command");
			// Every branch returns true, so Bukkit never follows up with the command's usage text,
			// not even after a refusal.
			return true;
		}
		Player cmder = (Player) cs;
		if(!cmder.hasPermission("DogFight.spawnwolf"))
		{
			plugin.sendWarning(cmder, "You do not have permission");
			return true;
		}
		// The wolf appears where the player stands.
		cmder.getWorld().spawn(cmder.getLocation(), Wolf.class);
		plugin.sendInfo(cmder, "A wolf has been spawned!");
		return true;
	}

}
