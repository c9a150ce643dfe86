// Stand-in of Minecraft's TradeSet: the trades a profession may offer at one level, and how many it picks.
package net.minecraft.world.item.trading;

import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;

public record TradeSet(HolderSet<VillagerTrade> trades, int amount, boolean allowDuplicates, Optional<Identifier> randomSequence) {
	public HolderSet<VillagerTrade> getTrades() {
		return trades;
	}

	public int calculateNumberOfTrades(LootContext context) {
		return amount;
	}
}
