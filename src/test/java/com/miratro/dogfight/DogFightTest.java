/*
 * Drives DogFight end to end through console lines on a StandInServer. A line that begins with a
 * player name runs that player's command, and a line that begins with a slash runs a command with
 * no player in front of it. Words such as join, tame, hit, heal and quit move players and mobs.
 * The helpers put tamed wolves and registered dogs at 0 64 5, in the players' line of sight.
 * Results are read through told, through the plugin's profiles, or from plugins/DogFight/dogs.yml
 * under the temp folder. Every test gets a fresh folder and server.
 */
package com.miratro.dogfight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Mob;
import standin.StandInServer;

/*
 * Each test enables DogFight from the built classes in a new stand-in server, where alice (not an
 * op) and bob (an op) stand at 0 64 0 looking along +Z, and types console lines as the README's
 * server does.
 */
class DogFightTest {
	/**
	 * JUnit gives each test a new empty folder, which serves as the server root; the plugin writes
	 * its config.yml and dogs.yml under plugins/DogFight in it.
	 */
	@TempDir
	File dir;
	private StandInServer server;
	private DogFight plugin;

	@BeforeEach
	void start() throws Exception {
		server = new StandInServer(dir);
		// The plugin is loaded from the compiled classes in target/classes, so the project must be
		// built before these tests run.
		plugin = (DogFight) server.load(new File("target/classes"));
		server.enable();
		server.console("join alice");
		// The spawnwolf test looks its wolf up as mob 3, which relies on these two joins being the
		// only entities made before it.
		server.console("join bob op");
	}

	/* Runs a console line and returns what the player was told meanwhile, a message a line. */
	private String told(String player, String line) throws Exception {
		// messages is read again after the line runs, so it must be the mob's live list; the slice
		// from the old size holds only the new lines, and an empty string means nothing was said.
		List<String> messages = server.mob(player).messages;
		int before = messages.size();
		server.console(line);
		return String.join("\n", messages.subList(before, messages.size()));
	}

	/* A wolf at 0 64 5, where alice and bob look, tamed by the owner. */
	private Mob wolf(String owner) throws Exception {
		Mob wolf = server.spawn("Wolf", 0, 64, 5, false);
		// The tame line takes the mob id and the owner's name, so the wolf is already tamed before
		// any /dog command looks at it.
		server.console("tame " + wolf.id + " " + owner);
		return wolf;
	}

	/* alice's dog Rex, on a wolf at 0 64 5. */
	private Mob rex() throws Exception {
		Mob wolf = wolf("alice");
		// /dog new registers whichever wolf the player is looking at, which is why the wolf stands
		// at 0 64 5 on the +Z line of sight.
		server.console("alice /dog new Rex");
		return wolf;
	}

	private Dog dog(String owner) {
		// Returns the owner's first dog; List.get throws if the profile is empty, so call this
		// only after a dog exists.
		return plugin.getUserProfile(owner).getDogs().get(0);
	}

	private YamlConfiguration dogsYml() {
		// The file is read anew on each call, so the result shows what was last saved to disk
		// rather than what the plugin holds in memory.
		return YamlConfiguration.loadConfiguration(new File(dir, "plugins/DogFight/dogs.yml"));
	}

	@Test
	void enableWritesTheFilesAndRegistersTheCommandsAndDisableLogs() throws Exception {
		YamlConfiguration written = YamlConfiguration.loadConfiguration(new File(dir, "plugins/DogFight/config.yml"));
		YamlConfiguration defaults = YamlConfiguration.loadConfiguration(new File("target/classes/config.yml"));
		// The key sets are compared deeply, nested paths included, so enable must have written
		// every default key out to the data folder.
		assertEquals(defaults.getKeys(true), written.getKeys(true));
		assertTrue(new File(dir, "plugins/DogFight/dogs.yml").exists());
		// A bare /dog gives the error line and then the usage text; that usage only appears if the
		// command was registered with its executor.
		assertEquals("[DF] \u00A7cInvalid Argument Length\n/dog <new|list|rename|release|info|id> [args]", told("alice", "alice /dog"));
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// System.out is swapped only around disable and restored in finally, so a failing disable
		// cannot leave later output going into the buffer.
		System.setOut(new PrintStream(log, true));
		try {
			server.disable();
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().contains("[DogFight v1.0] has been disabled"));
	}

	@Test
	void newRegistersTheWolfLookedAt() throws Exception {
		Mob wolf = wolf("alice");
		assertTrue(told("alice", "alice /dog new Rex").contains("You have registered your dog!"));
		assertEquals("Rex", dog("alice").getName());
		// The dog stores the wolf's UUID, which is how later commands and events find the dog
		// again.
		assertEquals(wolf.uuid, dog("alice").getUUID());
	}

	@Test
	void newRefusals() throws Exception {
		// The refusals are triggered one at a time on the same wolf, each by passing the earlier
		// check: no name, no wolf in sight, untamed, owned by another player, a baby, already
		// registered, and a name already taken.
		assertTrue(told("alice", "alice /dog new").contains("Invalid Argument Length"));
		assertTrue(told("alice", "alice /dog new Rex").contains("not even a wolf"));
		Mob wild = server.spawn("Wolf", 0, 64, 5, false);
		assertTrue(told("alice", "alice /dog new Rex").contains("That is not a dog, that's a wolf!"));
		server.console("tame " + wild.id + " bob");
		assertTrue(told("alice", "alice /dog new Rex").contains("You cannot register another's dog!"));
		server.console("tame " + wild.id + " alice");
		// A negative age marks a baby; the age is set back to 0 before the wolf is registered for
		// real.
		wild.age = -1;
		assertTrue(told("alice", "alice /dog new Rex").contains("You cannot register a baby!"));
		wild.age = 0;
		server.console("alice /dog new Rex");
		assertTrue(told("alice", "alice /dog new Max").contains("You already registered this dog!"));
		// quit removes the registered wolf, so the new wolf at the same spot is the one in sight,
		// and only the name clash remains.
		server.console("quit " + wild.id);
		wolf("alice");
		assertTrue(told("alice", "alice /dog new Rex").contains("You already own a dog with the same name!"));
		// Only the single accepted /dog new Rex added a dog; none of the refused lines did.
		assertEquals(1, plugin.getUserProfile("alice").getDogs().size());
	}

	@Test
	void listShowsFiveDogsAPage() throws Exception {
		rex();
		// With one dog the header reads 1/1, and each dog line shows xp, level, and health over
		// max health.
		assertEquals("[DF] \u00A7a===== alice's DOGS (1/1) =====\n[DF] \u00A7aRex: 0 xp --  level 1.0  -- 20/20.0 hp",
				told("alice", "alice /dog list"));
		// bob, an op, may list another player's dogs and name a page; alice, who is not an op, may
		// not.
		assertTrue(told("bob", "bob /dog list alice 1").contains("alice's DOGS (1/1)"));
		assertTrue(told("alice", "alice /dog list bob").contains("You do not have permission"));
	}

	@Test
	void listPages() throws Exception {
		for (int k = 1; k <= 10; k++) {
			// Dogs are added straight to the profile, bypassing /dog new, since only the paging is
			// under test.
			plugin.getUserProfile("alice").addDog(new Dog("alice", "D" + k, UUID.randomUUID()));
		}
		String second = told("alice", "alice /dog list 2");
		// Five dogs go on a page, so ten dogs make two pages and page 2 holds D6 to D10.
		assertTrue(second.contains("(2/2)") && second.contains("D6:") && second.contains("D10:") && !second.contains("D5:"));
		// A page out of range lists the first page.
		for (String line : new String[] { "bob /dog list alice 0", "alice /dog list 3" }) {
			String first = told(line.split(" ")[0], line);
			assertTrue(first.contains("(1/2)") && first.contains("D1:") && first.contains("D5:") && !first.contains("D6:"), first);
		}
		// An eleventh dog starts a third page that holds only D11.
		plugin.getUserProfile("alice").addDog(new Dog("alice", "D11", UUID.randomUUID()));
		String last = told("alice", "alice /dog list 9");
		assertTrue(last.contains("(3/3)") && last.contains("D11:") && !last.contains("D10:"));
	}

	@Test
	void renameTheWolfLookedAtOrByName() throws Exception {
		rex();
		// With one argument, the wolf in sight is renamed. With two, the first argument names the
		// dog, matched regardless of case, so "max" finds Max.
		assertTrue(told("alice", "alice /dog rename Max").contains("Rex, is now known as Max!"));
		assertTrue(told("alice", "alice /dog rename max Bo").contains("Max, is now known as Bo!"));
		assertEquals("Bo", dog("alice").getName());
		// The old name no longer finds the dog after the rename.
		assertTrue(told("alice", "alice /dog rename Rex Al").contains("You do not have a dog by the name of Rex!"));
		// bob is looking at alice's dog, so he is refused.
		assertTrue(told("bob", "bob /dog rename Al").contains("You cannot rename another's dog!"));
	}

	@Test
	void releaseTheWolfLookedAt() throws Exception {
		Mob wolf = rex();
		// Sitting is set first so the test can show that release makes the wolf stand and untames
		// it, as well as dropping the dog from the profile.
		wolf.sitting = true;
		assertTrue(told("alice", "alice /dog release").contains("You have unregistered Rex!"));
		assertFalse(wolf.isTamed());
		assertFalse(wolf.sitting);
		assertTrue(plugin.getUserProfile("alice").getDogs().isEmpty());
	}

	@Test
	void releaseByName() throws Exception {
		rex();
		// The name matches regardless of case, and the reply uses the stored name, Rex.
		assertTrue(told("alice", "alice /dog release rex").contains("You have unregistered Rex!"));
		assertTrue(plugin.getUserProfile("alice").getDogs().isEmpty());
		// After the first release the dog is gone, so a second release by name finds nothing.
		assertTrue(told("alice", "alice /dog release Rex").contains("You do not have a dog by the name of Rex!"));
	}

	@Test
	void infoOfTheWolfLookedAtOrByName() throws Exception {
		rex();
		// Exp is set on the registered Dog directly, so info has a non-zero value to report.
		dog("alice").setExp(7);
		// bob sees an Owner line for alice's dog, but alice's own lookup by name leaves it out.
		// bob owns no dog named Rex, so his lookup by name fails.
		assertEquals("[DF] \u00A7aName: Rex\n[DF] \u00A7aOwner: alice\n[DF] \u00A7aExp: 7", told("bob", "bob /dog info"));
		assertEquals("[DF] \u00A7aName: Rex\n[DF] \u00A7aExp: 7", told("alice", "alice /dog info REX"));
		assertTrue(told("bob", "bob /dog info Rex").contains("That dog does not exist!"));
	}

	@Test
	void idOfTheEntityLookedAt() throws Exception {
		Mob creeper = server.spawn("Creeper", 0, 64, 5, false);
		// The reply has at least three lines for any entity in sight, not only wolves: the first
		// is its UUID and the third its entity id.
		String[] lines = told("alice", "alice /dog id").split("\n");
		assertEquals("[DF] \u00A7a" + creeper.uuid, lines[0]);
		assertEquals("[DF] \u00A7a" + creeper.id, lines[2]);
	}

	@Test
	void aggroTurnsTheWolvesInTheBoxOnThePlayer() throws Exception {
		Mob near = wolf("alice");
		// near stands 5 blocks along z and far stands 15, so only near falls inside the default 10
		// and both fall inside 20.
		Mob far = server.spawn("Wolf", 0, 64, 15, false);
		assertTrue(told("bob", "bob /aggro").contains("Prepare yourself to fight all nearby wolves within a radius of 10!"));
		assertTrue(near.angry && !far.angry);
		assertEquals(server.getPlayer("bob"), near.target);
		// The target name and the radius may come in either order: name then radius here, radius
		// then name on the next call.
		assertTrue(told("alice", "bob /aggro alice 20").contains("within a radius of 20!"));
		assertTrue(far.angry);
		assertEquals(server.getPlayer("alice"), far.target);
		assertTrue(told("bob", "bob /aggro 20 bob").contains("within a radius of 20!"));
		assertEquals(server.getPlayer("bob"), far.target);
		// Naming a target needs a permission that alice, not an op, lacks.
		assertTrue(told("alice", "alice /aggro bob").contains("You do not have permission"));
		assertTrue(told("bob", "bob /aggro carol").contains("Player not online"));
		// Two words that are neither an online player nor a number are rejected as invalid.
		assertTrue(told("bob", "bob /aggro a b").contains("Invalid Argument"));
		// near's target is cleared first, so the assertion proves that the slash-only line set it
		// again.
		near.target = null;
		assertTrue(told("alice", "/aggro alice").contains("within a radius of 10!"));
		assertEquals(server.getPlayer("alice"), near.target);
		assertTrue(told("bob", "/aggro 20 bob").contains("within a radius of 20!"));
		assertEquals(server.getPlayer("bob"), far.target);
	}

	@Test
	void spawnwolfSpawnsAWolfAtThePlayer() throws Exception {
		// The new wolf is mob 3, after the two joined players, and stands at the player's height
		// of 64.
		assertTrue(told("bob", "bob /spawnwolf").contains("A wolf has been spawned!"));
		Mob wolf = server.mob("3");
		assertEquals("Wolf", wolf.type.getSimpleName());
		assertEquals(64, wolf.y);
		assertTrue(told("alice", "alice /spawnwolf").contains("You do not have permission"));
	}

	@Test
	void dfsaveWritesTheDogs() throws Exception {
		Mob wolf = rex();
		// alice is refused. The slash-only /dfsave then writes the dog under owner.name, with ID,
		// Health and Level keys.
		assertTrue(told("alice", "alice /dfsave").contains("You do not have permission"));
		server.console("/dfsave");
		assertEquals(wolf.uuid.toString(), dogsYml().getString("alice.Rex.ID"));
		// bob gets exactly the plain reply line, with no colour code after the prefix.
		assertEquals("[DF] Dogs saved", told("bob", "bob /dfsave"));
		// A new dog is saved with health 20.0 and level 1.0.
		assertEquals(20.0, dogsYml().getDouble("alice.Rex.Health"));
		assertEquals(1.0, dogsYml().getDouble("alice.Rex.Level"));
	}

	@Test
	void dfreloadSavesThenReadsBackWithoutCuttingHealth() throws Exception {
		Mob wolf = rex();
		Mob creeper = server.spawn("Creeper", 0, 64, 6, false);
		// The creeper's hit takes the dog's tracked health from 20 to 17.5; reload must keep that
		// value rather than reset it.
		server.console("hit " + creeper.id + " " + wolf.id + " 2.5");
		assertEquals("[DF] Dogs reloaded", told("bob", "bob /dfreload"));
		assertEquals(17.5, dog("alice").getHealth());
		assertEquals(wolf.uuid, dog("alice").getUUID());
		// A second hit of 2.5 leaves 15, and reloading saves that value to the file first.
		server.console("hit " + creeper.id + " " + wolf.id + " 2.5");
		server.console("/dfreload");
		assertEquals(15.0, dogsYml().getDouble("alice.Rex.Health"));
	}

	@Test
	void autoSaveRunsOnTheScheduler() throws Exception {
		rex();
		// Registering a dog alone writes nothing to dogs.yml; one scheduler tick runs the
		// auto-save, after which Rex is alice's first key.
		assertEquals(null, dogsYml().get("alice.Rex"));
		server.ticks(1);
		assertEquals("Rex", dogsYml().getConfigurationSection("alice").getKeys(false).iterator().next());
	}

	@Test
	void joinMakesAProfile() throws Exception {
		server.console("join carol");
		// A join alone is enough to create a profile, before the player does anything else.
		assertTrue(plugin.getDataList().stream().anyMatch(u -> u.getName().equals("carol")));
	}

	@Test
	void healRaisesTrackedHealth() throws Exception {
		Mob wolf = rex();
		Mob creeper = server.spawn("Creeper", 0, 64, 6, false);
		// A hit of 5 takes the tracked health from 20 to 15, and healing 3 brings it to 18.
		server.console("hit " + creeper.id + " " + wolf.id + " 5");
		server.console("heal " + wolf.id + " 3");
		assertEquals(18.0, dog("alice").getHealth());
	}

	@Test
	void damageDealtByADog() throws Exception {
		Mob wolf = rex();
		Mob creeper = server.spawn("Creeper", 0, 64, 6, false);
		dog("alice").setLevel(16);
		server.console("hit " + wolf.id + " " + creeper.id + " 4");
		// 1.0 x (4 + 0.5 x sqrt(16)) = 6
		assertEquals(14.0, creeper.health);
		dog("alice").setLevel(1);
		// At level 1 the bonus is 0.5 x sqrt(1) = 0.5, so 3.5 is dealt as 3 and the creeper drops
		// from 14 to 11.
		server.console("hit " + wolf.id + " " + creeper.id + " 3");
		// 3.5 cut to 3
		assertEquals(11.0, creeper.health);
	}

	@Test
	void damageTakenByADogAndItsDeath() throws Exception {
		Mob wolf = rex();
		Mob creeper = server.spawn("Creeper", 0, 64, 6, false);
		dog("alice").setLevel(51);
		server.console("hit " + creeper.id + " " + wolf.id + " 10");
		// 10 x 1.0 x 50 / (51 + 49) = 5; the wolf is refilled and spared the hit
		assertEquals(15.0, dog("alice").getHealth());
		assertEquals(20.0, wolf.health);
		dog("alice").setLevel(1);
		// At level 1 the damage is 15 x 1.0 x 50 / (1 + 49) = 15, exactly the 15 left, so the dog
		// dies, its owner is told, and it leaves the profile.
		assertTrue(told("alice", "hit " + creeper.id + " " + wolf.id + " 15").contains("Your dog, Rex has just been slain."));
		assertTrue(wolf.dead);
		assertTrue(plugin.getUserProfile("alice").getDogs().isEmpty());
		// A dog slain by a wolf is removed too.
		server.console("quit " + creeper.id);
		// The new Rex is at level 1, so 25 damage from an untamed wolf exceeds its 20 health.
		wolf = rex();
		Mob wild = server.spawn("Wolf", 0, 64, 6, false);
		assertTrue(told("alice", "hit " + wild.id + " " + wolf.id + " 25").contains("Rex has just been slain."));
		assertTrue(plugin.getUserProfile("alice").getDogs().isEmpty());
	}

	@Test
	void killGainsExperienceAndLevel() throws Exception {
		Mob wolf = rex();
		Mob creeper = server.spawn("Creeper", 0, 64, 6, false);
		assertEquals("[DF] \u00A7aYour dog, Rex has gained 10 experience!\n[DF] \u00A7ayour dog, Rex, is now level 2.0",
				told("alice", "hit " + wolf.id + " " + creeper.id + " 30"));
		assertEquals(10, dog("alice").getExp());
		assertEquals(2.0, dog("alice").getLevel());
	}

	@Test
	void magmaCubeAndMooshroomHaveTheirOwnExperience() throws Exception {
		Mob wolf = rex();
		for (String type : new String[] { "MagmaCube", "MushroomCow" }) {
			Mob victim = server.spawn(type, 0, 64, 6, false);
			server.console("hit " + wolf.id + " " + victim.id + " 30");
		}
		// A MagmaCube is also a Slime and a MushroomCow also a Cow, yet their rewards sum to 8.
		assertEquals(6 + 2, dog("alice").getExp());
	}

	@Test
	void aBabyDogsKillGivesNoExperience() throws Exception {
		Mob wolf = rex();
		Mob creeper = server.spawn("Creeper", 0, 64, 6, false);
		// With a negative age the killer is a baby, so its kill earns nothing.
		wolf.age = -1;
		server.console("hit " + wolf.id + " " + creeper.id + " 30");
		assertEquals(0, dog("alice").getExp());
	}

	@Test
	void dogsPersistAcrossARestartWithOwnersNotInMemory() throws Exception {
		rex();
		dog("alice").setExp(42);
		YamlConfiguration file = dogsYml();
		// carol never joins this server. Her dog, written straight into the file, loading after
		// the restart shows that /dfsave keeps owners the plugin does not hold in memory.
		file.set("carol.Fido.ID", UUID.randomUUID().toString());
		file.set("carol.Fido.Health", 12.5);
		file.save(new File(dir, "plugins/DogFight/dogs.yml"));
		server.console("bob /dfsave");
		server.disable();
		// The new server reuses the same folder, so enable reads the saved dogs.yml back.
		server = new StandInServer(dir);
		plugin = (DogFight) server.load(new File("target/classes"));
		server.enable();
		assertEquals(42, dog("alice").getExp());
		assertEquals("Fido", dog("carol").getName());
		assertEquals(12.5, dog("carol").getHealth());
	}
}
