// Stand-in for the Bukkit API: only the members that DogFight calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends LivingEntity, CommandSender, OfflinePlayer {
}
