/*
 * Handles two admin commands, chosen by the typed label: "dfreload" writes the dog data and then
 * reads it back, and "dfsave" only writes it. Both need the DogFight.admin permission.
 */
package com.miratro.dogfight.commands;

import com.miratro.dogfight.ConfigManager;
import com.miratro.dogfight.DogFight;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class AdminCommands implements CommandExecutor
{
	private DogFight plugin;
	
	public AdminCommands(DogFight plugin)
	{
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String lbl, String[] args)
	{
		if(lbl.equalsIgnoreCase("dfreload"))
		{
			if(cs.hasPermission("DogFight.admin"))
			{
				// The save comes before the load, so the reload reads back the state that was just
				// written.
				new ConfigManager(this.plugin).saveDogs();
				new ConfigManager(this.plugin).loadDogs();
				cs.sendMessage("[DF] Dogs reloaded");
			}
			else
			{
				plugin.sendWarning(cs,"You do not have permission");
			}
			return true;
		}
		else if(lbl.equalsIgnoreCase("dfsave"))
		{
			if(cs.hasPermission("DogFight.admin"))
			{
				new ConfigManager(this.plugin).saveDogs();
				cs.sendMessage("[DF] Dogs saved");
			}
			else
			{
				plugin.sendWarning(cs,"You do not have permission");
			}
			return true;
		}
		
		// Any other label returns false, which Bukkit answers with the command's usage text.
		return false;
	}

}
