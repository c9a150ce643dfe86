package com.ellelia.villagerreroll.trade.villagerconfig;

import com.ellelia.villagerreroll.RerollContext;
import com.ellelia.villagerreroll.trade.TradeSource;

import me.drex.villagerconfig.common.data.TradeTable;
import me.drex.villagerconfig.common.util.CustomVillagerData;

import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.trading.MerchantOffer;

/**
 * Trade source backed by the trade table VillagerConfig assigns to a villager.
 * It is only referenced reflectively, so VillagerConfig stays optional.
 */
public final class VillagerConfigTradeSource implements TradeSource {
	private final TradeTable tradeTable;

	private VillagerConfigTradeSource(TradeTable tradeTable) {
		this.tradeTable = tradeTable;
	}

	/**
	 * Finds the VillagerConfig table for this villager, or null when this villager has none.
	 * Called only when VillagerConfig is loaded, so the reference here is safe.
	 */
	public static TradeSource find(Villager villager) {
		// Null means the villager has no custom table; TradeSources turns that into NONE and falls
		// back to vanilla.
		TradeTable tradeTable = CustomVillagerData.getTradeTable(villager);
		return tradeTable == null ? null : new VillagerConfigTradeSource(tradeTable);
	}

	@Override
	public String description() {
		return "VillagerConfig";
	}

	@Override
	public String sourceId(Villager villager) {
		return "villagerconfig";
	}

	@Override
	public String tableId(Villager villager) {
		// Example: "villagerconfig:minecraft:farmer:active"; a profession without a registry key
		// gives "villagerconfig:unknown:active".
		return "villagerconfig:" + villager.getVillagerData().profession().unwrapKey()
				.map(key -> key.identifier().toString()).orElse("unknown") + ":active";
	}

	@Override
	public int maxLevel() {
		// Taken from the table as is; unlike the vanilla source, no check for consecutive levels
		// happens here.
		return this.tradeTable.maxLevel();
	}

	@Override
	public int expectedOfferCountForTier(Villager villager, int level) {
		// Counting calls the table directly, never through the fresh-random wrapper used by
		// generateOffers.
		MerchantOffer[] offers = this.tradeTable.getTradeOffers(villager, level);
		return offers == null ? -1 : offers.length;
	}

	/**
	 * VillagerConfig exposes no separate pool, so the pool size is the expected offer count.
	 */
	@Override
	public int poolSize(Villager villager, int level) {
		// Because both come from the same call, a null table result makes both the pool size and
		// the count -1.
		return this.expectedOfferCountForTier(villager, level);
	}

	@Override
	public MerchantOffer[] generateOffers(Villager villager, int level, boolean freshRandom) {
		if (freshRandom) {
			return RerollContext.withFreshRandom(() -> this.tradeTable.getTradeOffers(villager, level));
		}

		return this.tradeTable.getTradeOffers(villager, level);
	}
}
