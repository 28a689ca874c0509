// Stand-in for the Bukkit API: only the members that DogFight calls.
package org.bukkit.entity;

/** The creature kinds with their entity types; a MagmaCube is a Slime and a MushroomCow a Cow. */
public enum CreatureType {
	CREEPER(Creeper.class), SKELETON(Skeleton.class), SPIDER(Spider.class), GIANT(Giant.class),
	ZOMBIE(Zombie.class), SLIME(Slime.class), GHAST(Ghast.class), PIG_ZOMBIE(PigZombie.class),
	ENDERMAN(Enderman.class), CAVE_SPIDER(CaveSpider.class), SILVERFISH(Silverfish.class),
	BLAZE(Blaze.class), ENDER_DRAGON(EnderDragon.class), PIG(Pig.class), SHEEP(Sheep.class),
	COW(Cow.class), CHICKEN(Chicken.class), SQUID(Squid.class), WOLF(Wolf.class),
	SNOWMAN(Snowman.class), VILLAGER(Villager.class);

	private final Class<? extends Entity> type;

	CreatureType(Class<? extends Entity> type) {
		this.type = type;
	}

	public Class<? extends Entity> getEntityClass() {
		return type;
	}
}
