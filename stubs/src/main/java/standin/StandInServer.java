// Stand-in server: not a Minecraft server and not part of the Bukkit API. It loads plugins, keeps
// one world of air holding entities, dispatches commands and events, runs repeating tasks as ticks
// pass, and reads the console lines that the README names.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, World, PluginManager, BukkitScheduler {
	private static final Logger log = Logger.getLogger("Minecraft");
	private final File folder;
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	final Set<String> defaultPermissions = new HashSet<String>();
	/** Each a listener and one of its handler methods. */
	private final List<Object[]> handlers = new ArrayList<Object[]>();
	/** Each a task with the tick it runs next and its period. */
	private final List<Object[]> tasks = new ArrayList<Object[]>();
	final List<Mob> mobs = new ArrayList<Mob>();
	private long tick;
	private int lastId;
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			System.out.println(message.replaceAll("\u00A7.", ""));
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	static {
		// One log record a line, on standard output beside the players' messages.
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				System.out.println("[" + record.getLevel() + "] " + record.getMessage());
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(System.out);
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	/** A server whose plugins keep their data in folder/plugins/NAME. */
	public StandInServer(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
	}

	/** Loads a plugin from a jar or a classes folder holding plugin.yml. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = (Map<String, Object>) new Yaml().load(in);
		}
		Map<String, Command> own = new HashMap<String, Command>();
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			Object usage = entry.getValue() == null ? null : entry.getValue().get("usage");
			own.put(entry.getKey(), new Command(usage == null ? "" : usage.toString()));
		}
		commands.putAll(own);
		Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.get("permissions");
		for (Map.Entry<String, Map<String, Object>> entry : permissions.entrySet()) {
			// Only a default of true is kept, and a permission without a default is left out; in
			// Bukkit a missing default means op, and the values op, not op and false also decide
			// who holds the permission.
			if (Boolean.TRUE.equals(entry.getValue().get("default"))) {
				defaultPermissions.add(entry.getKey().toLowerCase());
			}
		}
		String name = description.get("name").toString();
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.get("main").toString()).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + name), name + " v" + description.get("version"), own);
		plugins.add(plugin);
		return plugin;
	}

	public void enable() {
		for (JavaPlugin plugin : plugins) {
			log.info("Enabling " + plugin);
			plugin.onEnable();
		}
	}

	public void disable() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public Player getPlayer(String name) {
		for (Mob mob : mobs) {
			// Only an exact name matches here, ignoring case, where Bukkit's getPlayer(String)
			// also falls back to an online player whose name starts with the given text.
			if (mob.type == Player.class && mob.name.equalsIgnoreCase(name)) {
				return (Player) mob.self;
			}
		}
		return null;
	}

	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		Player online = getPlayer(name);
		return online != null ? online : () -> name;
	}

	@Override
	public int getMaxHeight() {
		return 256;
	}

	@Override
	public <T extends Entity> T spawn(Location location, Class<T> type) {
		return type.cast(add(type, location).self);
	}

	private Mob add(Class<? extends Entity> type, Location location) {
		Mob mob = new Mob(this, type, ++lastId, location);
		mobs.add(mob);
		return mob;
	}

	@Override
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public methods are scanned, and the plugin argument is ignored; Bukkit also
		// registers the listener class's own non-public @EventHandler methods, and it logs a
		// handler whose parameters do not fit rather than passing over it silently.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
				handlers.add(new Object[] { listener, method });
			}
		}
	}

	/** Calls the handlers whose parameter takes the event, by priority; one that throws is logged. */
	@Override
	public void callEvent(Event event) {
		for (EventPriority priority : EventPriority.values()) {
			for (Object[] handler : new ArrayList<Object[]>(handlers)) {
				Method method = (Method) handler[1];
				if (method.getAnnotation(EventHandler.class).priority() == priority && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(handler[0], event);
					} catch (Exception e) {
						log.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + handler[0].getClass().getName(), e.getCause());
					}
				}
			}
		}
	}

	@Override
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Object[] { task, tick + delay, period });
		return tasks.size();
	}

	/** N ticks pass; each task runs on the ticks it is due. */
	public void ticks(long count) {
		for (long i = 0; i < count; i++) {
			tick++;
			for (Object[] task : new ArrayList<Object[]>(tasks)) {
				if ((Long) task[1] <= tick) {
					task[1] = tick + (Long) task[2];
					try {
						((Runnable) task[0]).run();
					} catch (RuntimeException e) {
						log.log(Level.SEVERE, "A task threw", e);
					}
				}
			}
		}
	}

	/** The entity with that id, or the player of that name. */
	public Mob mob(String idOrName) {
		for (Mob mob : mobs) {
			if (idOrName.equals(String.valueOf(mob.id)) || idOrName.equalsIgnoreCase(mob.name)) {
				return mob;
			}
		}
		throw new IllegalArgumentException("No entity " + idOrName);
	}

	/** The player joins at 0 64 0 facing +Z. */
	public Player join(String name, boolean op) {
		Mob mob = add(Player.class, new Location(0, 64, 0));
		mob.name = name;
		mob.op = op;
		callEvent(new PlayerJoinEvent((Player) mob.self));
		return (Player) mob.self;
	}

	/** A creature of type org.bukkit.entity.TYPE. */
	@SuppressWarnings("unchecked")
	public Mob spawn(String type, double x, double y, double z, boolean baby) throws ClassNotFoundException {
		Mob mob = add((Class<? extends Entity>) Class.forName("org.bukkit.entity." + type), new Location(x, y, z));
		mob.age = baby ? -24000 : 0;
		return mob;
	}

	/** A hits B: the event is called with B's last damage cause set to it, then its damage applied. */
	public void hit(String a, String b, double damage) {
		Mob victim = mob(b);
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(mob(a).self, victim.self, damage);
		victim.lastDamageCause = event;
		callEvent(event);
		victim.damage(event.getDamage());
	}

	public void heal(String a, double amount) {
		Mob mob = mob(a);
		callEvent(new EntityRegainHealthEvent(mob.self, amount));
		mob.health = Math.min(mob.getMaxHealth(), mob.health + amount);
	}

	/** A command line without its slash, as typed by the sender; an exception is an internal error. */
	public void command(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			log.log(Level.SEVERE, "Exception executing command '" + words[0] + "'", e);
		}
	}

	/** Carries out one console line. */
	public void console(String line) throws ClassNotFoundException {
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
		case "":
			break;
		case "join":
			join(w[1], w.length > 2 && w[2].equals("op"));
			break;
		case "quit":
			mobs.remove(mob(w[1]));
			break;
		case "spawn":
			Mob mob = spawn(w[1], Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), w.length > 5 && w[5].equals("baby"));
			System.out.println(mob.id + " " + mob.uuid);
			break;
		case "tame":
			mob(w[1]).owner = (Player) mob(w[2]).self;
			break;
		case "look":
			mob(w[1]).lookAt(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
			break;
		case "hit":
			hit(w[1], w[2], Double.parseDouble(w[3]));
			break;
		case "heal":
			heal(w[1], Double.parseDouble(w[2]));
			break;
		case "ticks":
			ticks(Long.parseLong(w[1]));
			break;
		case "entities":
			for (Mob m : mobs) {
				System.out.println(m.id + " " + m.type.getSimpleName() + " " + m.x + " " + m.y + " " + m.z + " " + m.health + "/" + m.getMaxHealth()
						+ " owner=" + m.owner + " age=" + m.age + " angry=" + m.angry + " target=" + m.target + " sitting=" + m.sitting);
			}
			break;
		default:
			if (w[0].startsWith("/")) {
				command(console, line.trim().substring(1));
			} else {
				command((Player) mob(w[0]).self, line.trim().substring(w[0].length()).trim().replaceFirst("^/", ""));
			}
		}
	}

	/** Loads plugins/*.jar, enables them, then carries out console lines until stop or the end of input. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(jar);
		}
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.console(line);
			} catch (Exception e) {
				System.out.println("Bad line: " + e);
			}
		}
		server.disable();
	}
}
