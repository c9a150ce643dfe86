// Replacement of VillagerConfig's TradeTable, written from the mod's calls: the trade groups of each level.
package me.drex.villagerconfig.common.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.trading.MerchantOffer;

public final class TradeTable {
	private final List<List<TradeGroup>> levels;

	public TradeTable(List<List<TradeGroup>> levels) {
		this.levels = List.copyOf(levels);
	}

	public int maxLevel() {
		return levels.size();
	}

	/** The offers of each group of the level in turn; none for a level outside the table. */
	public MerchantOffer[] getTradeOffers(Villager villager, int level) {
		List<MerchantOffer> offers = new ArrayList<>();
		if (level >= 1 && level <= maxLevel()) {
			for (TradeGroup group : levels.get(level - 1)) {
				offers.addAll(group.getTrades(villager, level));
			}
		}
		return offers.toArray(MerchantOffer[]::new);
	}
}
