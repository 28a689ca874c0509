// Stand-in for the Bukkit API: only the members that DogFight calls.
package org.bukkit.event;

/** Kept by each event type; the stand-in server finds handlers by their parameter type instead. */
public class HandlerList {
}
