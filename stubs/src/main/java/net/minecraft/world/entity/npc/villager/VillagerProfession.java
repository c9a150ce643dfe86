// Stand-in of Minecraft's VillagerProfession: the trade set it names for each level.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.trading.TradeSet;

/**
 * Only five professions are registered here, while the game registers fifteen.
 */
public final class VillagerProfession {
	public static final VillagerProfession NONE = register("none", false);
	public static final VillagerProfession NITWIT = register("nitwit", false);
	public static final VillagerProfession FARMER = register("farmer", true);
	public static final VillagerProfession LIBRARIAN = register("librarian", true);
	public static final VillagerProfession FISHERMAN = register("fisherman", true);
	private static final int MAX_LEVEL = 5;
	private final String name;
	private final boolean trades;

	private VillagerProfession(String name, boolean trades) {
		this.name = name;
		this.trades = trades;
	}

	private static VillagerProfession register(String name, boolean trades) {
		return BuiltInRegistries.VILLAGER_PROFESSION.register(Identifier.withDefaultNamespace(name), new VillagerProfession(name, trades));
	}

	/** The key "minecraft:farmer/level_2" for a farmer's level 2, or null where the profession trades nothing. */
	public ResourceKey<TradeSet> getTrades(int level) {
		return trades && level >= 1 && level <= MAX_LEVEL
			? ResourceKey.create(Registries.TRADE_SET, Identifier.withDefaultNamespace(name + "/level_" + level))
			: null;
	}
}
