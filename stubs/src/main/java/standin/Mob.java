// Stand-in server: not part of the Bukkit API. One entity of the stand-in world and its state; the
// Bukkit interface it shows (Wolf, Player, Creeper, ...) is a proxy that calls the method of the
// same name here.
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public class Mob implements InvocationHandler {
	private static final double EYE_HEIGHT = 1.62;
	private final StandInServer server;
	public final Class<? extends Entity> type;
	/** The proxy that the plugin sees. */
	public final Entity self;
	public final int id;
	public final UUID uuid = UUID.randomUUID();
	public double x, y, z, health = 20;
	/** The facing, a unit vector. */
	public double dx, dy, dz = 1;
	public String name;
	public boolean op, angry, sitting, dead;
	public int age;
	public Player owner;
	public LivingEntity target;
	public EntityDamageEvent lastDamageCause;
	public final List<String> messages = new ArrayList<String>();

	Mob(StandInServer server, Class<? extends Entity> type, int id, Location at) {
		this.server = server;
		this.type = type;
		this.id = id;
		this.x = at.getX();
		this.y = at.getY();
		this.z = at.getZ();
		this.self = (Entity) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getName().equals("equals")) {
			return proxy == args[0];
		}
		try {
			return Mob.class.getMethod(method.getName(), method.getParameterTypes()).invoke(this, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** Turns to look from the eyes at that point. */
	public void lookAt(double tx, double ty, double tz) {
		double ax = tx - x, ay = ty - y - EYE_HEIGHT, az = tz - z;
		double length = Math.sqrt(ax * ax + ay * ay + az * az);
		dx = ax / length;
		dy = ay / length;
		dz = az / length;
	}

	@Override
	public String toString() {
		return name != null ? name : type.getSimpleName() + " " + id;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public int getEntityId() {
		return id;
	}

	public Location getLocation() {
		return new Location(x, y, z);
	}

	public World getWorld() {
		return server;
	}

	public List<Entity> getNearbyEntities(double rx, double ry, double rz) {
		List<Entity> near = new ArrayList<Entity>();
		for (Mob mob : server.mobs) {
			if (mob != this && Math.abs(mob.x - x) <= rx && Math.abs(mob.y - y) <= ry && Math.abs(mob.z - z) <= rz) {
				near.add(mob.self);
			}
		}
		return near;
	}

	public EntityDamageEvent getLastDamageCause() {
		return lastDamageCause;
	}

	/**
	 * The blocks after the one the eyes are in; the world holds only air, so the line goes on to
	 * maxDistance or out of the world.
	 */
	public List<Block> getLineOfSight(HashSet<Byte> transparent, int maxDistance) {
		List<Block> line = new ArrayList<Block>();
		Location last = new Location(x, y + EYE_HEIGHT, z);
		for (double d = 0; d <= maxDistance; d += 0.1) {
			final Location at = new Location(x + dx * d, y + EYE_HEIGHT + dy * d, z + dz * d);
			if (at.getY() < 0 || at.getY() >= server.getMaxHeight()) {
				break;
			}
			if (last.getBlockX() != at.getBlockX() || last.getBlockY() != at.getBlockY() || last.getBlockZ() != at.getBlockZ()) {
				final Location block = new Location(at.getBlockX(), at.getBlockY(), at.getBlockZ());
				line.add(() -> block);
				last = at;
			}
		}
		return line;
	}

	/** At 0 health the entity dies: EntityDeathEvent, then it leaves the world. */
	public void damage(double amount) {
		if (dead) {
			return;
		}
		health = Math.max(0, health - amount);
		if (health == 0) {
			dead = true;
			server.callEvent(new EntityDeathEvent((LivingEntity) self));
			server.mobs.remove(this);
		}
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		this.health = health;
	}

	public double getMaxHealth() {
		return 20;
	}

	public boolean isTamed() {
		return owner != null;
	}

	public Player getOwner() {
		return owner;
	}

	public void setOwner(Player owner) {
		this.owner = owner;
	}

	public int getAge() {
		return age;
	}

	public void setAngry(boolean angry) {
		this.angry = angry;
	}

	public void setTarget(LivingEntity target) {
		this.target = target;
	}

	public void setSitting(boolean sitting) {
		this.sitting = sitting;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message.replaceAll("\u00A7.", ""));
	}

	/** An op has every permission; anyone else those that plugin.yml gives by default. */
	public boolean hasPermission(String permission) {
		return op || server.defaultPermissions.contains(permission.toLowerCase());
	}
}
