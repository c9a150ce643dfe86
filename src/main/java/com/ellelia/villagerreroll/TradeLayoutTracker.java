/*
 * After a villager's trades are generated, recomputes the expected offer count for each unlocked
 * tier and stores the serialized fingerprint on the villager through VillagerRerollDataHolder. The
 * fingerprint is written only when the villager's actual offer count equals the expected total. A
 * failed source lookup, zero tiers or a negative count skips the update silently, and a failure
 * inside fingerprint creation is logged as a warning.
 */
package com.ellelia.villagerreroll;

import com.ellelia.villagerreroll.trade.TradeSource;
import com.ellelia.villagerreroll.trade.TradeSources;

import net.minecraft.world.entity.npc.villager.Villager;

public final class TradeLayoutTracker {
	private TradeLayoutTracker() {
	}

	public static void updateFingerprintAfterTradeGeneration(Villager villager) {
		TradeSources.Lookup lookup = TradeSources.find(villager);
		if (lookup.failed() || lookup.source() == null) {
			return;
		}
		TradeSource tradeSource = lookup.source();

		// Tiers are capped at the source's table depth, e.g. villager level 5 with a table of 3
		// levels gives 3 tiers.
		int unlockedTiers = Math.min(villager.getVillagerData().level(), tradeSource.maxLevel());
		if (unlockedTiers <= 0) {
			return;
		}
		int[] counts = new int[unlockedTiers];
		int total = 0;
		for (int tier = 1; tier <= unlockedTiers; tier++) {
			int count = tradeSource.expectedOfferCountForTier(villager, tier);
			if (count < 0) {
				return;
			}
			counts[tier - 1] = count;
			total += count;
		}
		// On a mismatch, the villager's existing fingerprint is left unchanged.
		if (villager.getOffers().size() != total) {
			VillagerRerollMod.LOGGER.debug("Skipped trade layout fingerprint update for villager {} because stored offer count {} did not match expected finalized layout count {}",
				villager.getUUID(), villager.getOffers().size(), total);
			return;
		}
		try {
			TradeLayoutFingerprint fingerprint = TradeLayoutFingerprint.create(tradeSource, villager, unlockedTiers, counts);
			((VillagerRerollDataHolder) villager).villagerReroll$setLayoutFingerprint(fingerprint.serialize());
		} catch (RuntimeException exception) {
			VillagerRerollMod.LOGGER.warn("Could not update trade layout fingerprint after trade generation for villager {}", villager.getUUID(), exception);
		}
	}
}
