package com.ellelia.villagerreroll.trade;

import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.trading.MerchantOffer;

/**
 * One source of trades for a villager: vanilla data pack trade tables, or
 * another mod's custom trade table (e.g. VillagerConfig).
 */
public interface TradeSource {
	/** Short human-readable label for this source. */
	String description();

	/** Stable source kind used in reroll signatures. */
	default String sourceId(Villager villager) {
		// Both ids fall back to the label, so a source that overrides neither puts the same string
		// in signatures as kind and as table.
		return description();
	}

	/** Stable profession/custom-table identifier used in signatures. */
	default String tableId(Villager villager) {
		return description();
	}

	/** The highest trade level this source defines for the villager. */
	int maxLevel();

	/** Generates the offers for one level. */
	MerchantOffer[] generateOffers(Villager villager, int level, boolean freshRandom);

	/**
	 * The number of offers generated for one tier, or -1 when unknown.
	 */
	default int expectedOfferCountForTier(Villager villager, int level) {
		// Counting this way runs a full generation of the tier with freshRandom false, only to
		// read its length.
		MerchantOffer[] offers = generateOffers(villager, level, false);
		return offers == null ? -1 : offers.length;
	}

	/** The offer-pool size for one tier, or -1 when the source cannot expose it. */
	default int poolSize(Villager villager, int level) {
		return -1;
	}

	/**
	 * The number of offers the tiers up to throughLevel will generate, or -1 when
	 * any tier's count is unknown.
	 */
	default int expectedOfferCount(Villager villager, int throughLevel) {
		int total = 0;
		for (int level = 1; level <= throughLevel; level++) {
			int count = expectedOfferCountForTier(villager, level);
			// One unknown tier makes the whole total unknown rather than undercounting it; a
			// throughLevel below 1 gives 0.
			if (count < 0) {
				return -1;
			}
			total += count;
		}
		return total;
	}
}
