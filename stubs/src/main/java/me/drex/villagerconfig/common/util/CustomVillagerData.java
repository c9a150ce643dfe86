// Replacement of VillagerConfig's CustomVillagerData, written from the mod's calls: the trade table of each profession that has one.
package me.drex.villagerconfig.common.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drex.villagerconfig.common.data.TradeGroup;
import me.drex.villagerconfig.common.data.TradeTable;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.trading.VillagerTrade;

public final class CustomVillagerData {
	private static final Map<Identifier, TradeTable> TABLES = new HashMap<>();

	private CustomVillagerData() {
	}

	/** Reads the tables, as VillagerConfig does when the game starts: here the fisherman's, of three levels. */
	public static void loadTables() {
		TABLES.put(Identifier.withDefaultNamespace("fisherman"), new TradeTable(List.of(
			List.of(group(2, "12 cod > 1 emerald", "8 salmon > 1 emerald", "15 string > 1 emerald", "1 emerald > 1 bucket_of_cod", "10 coal > 1 emerald")),
			List.of(group(1, "1 emerald + 6 cod > 6 cooked_cod", "1 emerald + 6 salmon > 6 cooked_salmon", "2 emerald > 1 campfire"),
				group(1, "6 tropical_fish > 1 emerald", "4 pufferfish > 1 emerald")),
			List.of(group(2, "3 emerald > 1 fishing_rod", "1 emerald > 1 oak_boat", "20 emerald > 1 diamond", "5 emerald > 1 name_tag")))));
	}

	private static TradeGroup group(int numberOfTrades, String... trades) {
		return new TradeGroup(numberOfTrades, Arrays.stream(trades).map(VillagerTrade::parse).toList());
	}

	/** The table assigned to the villager's profession, or null when it has none. */
	public static TradeTable getTradeTable(Villager villager) {
		return villager.getVillagerData().profession().unwrapKey().map(key -> TABLES.get(key.identifier())).orElse(null);
	}
}
