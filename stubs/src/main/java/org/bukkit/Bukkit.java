// Stand-in for the Bukkit API: only the members that DogFight calls.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server running) {
		server = running;
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}
}
