/*
 * Works out where one tier's offers sit in a villager's flat offer list, using counts taken live
 * from the trade source. The start of a tier is the sum of the expected counts of all lower tiers.
 * For example, counts 2, 3 and 2 with target tier 2 give the range [2,5). The range only has to
 * fit inside the current offer count, so 6 offers still pass for tier 2.
 */
package com.ellelia.villagerreroll;

import com.ellelia.villagerreroll.trade.TradeSource;

import net.minecraft.world.entity.npc.villager.Villager;

public final class TradeSliceCalculator {
	private TradeSliceCalculator() {
	}

	public static TradeIndexRange tierRange(TradeSource tradeSource, Villager villager, int targetTier, int currentOfferCount) {
		if (targetTier < 1 || targetTier > tradeSource.maxLevel()) {
			throw new IllegalArgumentException("Target tier is outside the trade table");
		}
		int start = 0;
		for (int tierIndex = 0; tierIndex < targetTier - 1; tierIndex++) {
			int count = tradeSource.expectedOfferCountForTier(villager, tierIndex + 1);
			if (count < 0) {
				throw new IllegalStateException("Trade source did not provide a valid tier count");
			}
			start += count;
		}
		int targetCount = tradeSource.expectedOfferCountForTier(villager, targetTier);
		if (targetCount < 0) {
			throw new IllegalStateException("Trade source did not provide a valid target-tier count");
		}
		int end = start + targetCount;
		if (start > currentOfferCount || end > currentOfferCount) {
			throw new IllegalStateException("Calculated tier boundary exceeds villager offer count");
		}
		return new TradeIndexRange(start, end);
	}

	public record TradeIndexRange(int startInclusive, int endExclusive) {
	}
}
