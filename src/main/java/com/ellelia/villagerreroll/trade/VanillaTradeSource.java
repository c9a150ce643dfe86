package com.ellelia.villagerreroll.trade;

import com.ellelia.villagerreroll.VillagerRerollMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Trade source backed by vanilla data-pack trade sets of the villager's
 * profession.
 */
public final class VanillaTradeSource implements TradeSource {
	/**
	 * Static and never reset, so the shortfall warning is logged at most once per run across all
	 * professions.
	 */
	private static boolean duplicateShortfallLogged;

	private final VillagerProfession profession;
	/** The count of consecutive levels, starting at 1, that have a registered trade set. */
	private final int maxLevel;

	private VanillaTradeSource(VillagerProfession profession, int maxLevel) {
		this.profession = profession;
		this.maxLevel = maxLevel;
	}

	/** Finds the vanilla trade source for the villager, or null when the villager has no usable vanilla trade tiers. */
	public static TradeSource find(Villager villager) {
		VillagerProfession profession = villager.getVillagerData().profession().value();
		Identifier professionId = BuiltInRegistries.VILLAGER_PROFESSION.getKey(profession);
		// Professions outside the minecraft namespace get no vanilla source, and the caller then
		// reports NONE.
		if (!"minecraft".equals(professionId.getNamespace())) {
			return null;
		}

		// count consecutive levels that have a trade set key
		int maxLevel = 0;
		// Stops at the first missing level: with keys for levels 1, 2 and 4, maxLevel is 2 and
		// level 4 is never used.
		while (profession.getTrades(maxLevel + 1) != null) {
			maxLevel++;
		}
		if (maxLevel == 0) {
			return null;
		}

		Registry<TradeSet> tradeSets = villager.registryAccess().lookupOrThrow(Registries.TRADE_SET);
		for (int level = 1; level <= maxLevel; level++) {
			// Every key must resolve in this world's registry; one missing set discards the whole
			// profession rather than serving a partial range.
			if (tradeSets.getOptional(profession.getTrades(level)).isEmpty()) {
				return null;
			}
		}

		return new VanillaTradeSource(profession, maxLevel);
	}

	@Override
	public String description() {
		return "vanilla";
	}

	@Override
	public String sourceId(Villager villager) {
		return "vanilla";
	}

	@Override
	public String tableId(Villager villager) {
		return BuiltInRegistries.VILLAGER_PROFESSION.getKey(this.profession).toString();
	}

	@Override
	public int maxLevel() {
		return this.maxLevel;
	}

	@Override
	public int expectedOfferCountForTier(Villager villager, int level) {
		TradeSet tradeSet = this.tradeSet(villager, level).orElse(null);
		// Without a server level no loot context can be built, so the count is reported as
		// unknown.
		if (tradeSet == null || !(villager.level() instanceof ServerLevel serverLevel)) {
			return -1;
		}

		LootContext context = lootContext(serverLevel, villager, tradeSet);
		return effectiveOutputCount(tradeSet, context);
	}

	/**
	 * The number of trades in one level's vanilla pool, or -1 when the level has no usable trade set.
	 */
	@Override
	public int poolSize(Villager villager, int level) {
		TradeSet tradeSet = this.tradeSet(villager, level).orElse(null);
		return tradeSet == null ? -1 : tradeSet.getTrades().size();
	}

	@Override
	public MerchantOffer[] generateOffers(Villager villager, int level, boolean freshRandom) {
		if (!(villager.level() instanceof ServerLevel serverLevel)) {
			// Off the server, or at an undefined level, the result is an empty array, never null.
			return new MerchantOffer[0];
		}

		Optional<TradeSet> tradeSetOptional = this.tradeSet(villager, level);
		if (tradeSetOptional.isEmpty()) {
			return new MerchantOffer[0];
		}

		TradeSet tradeSet = tradeSetOptional.get();
		LootContext context = lootContext(serverLevel, villager, tradeSet);
		int count = effectiveOutputCount(tradeSet, context);
		List<MerchantOffer> offers = tradeSet.allowDuplicates()
				? selectWithDuplicates(context, tradeSet.getTrades(), count)
				: selectWithoutDuplicates(context, tradeSet.getTrades(), count);
		return offers.toArray(MerchantOffer[]::new);
	}

	/** Caps the requested count at the pool size when duplicates are not allowed. */
	private static int effectiveOutputCount(TradeSet tradeSet, LootContext context) {
		int requestedCount = tradeSet.calculateNumberOfTrades(context);
		// A negative count passes through unchanged. Example: a pool of 3 asking for 5 gives 3
		// without duplicates, but stays 5 when trades may repeat.
		return requestedCount >= 0 && !tradeSet.allowDuplicates()
				? Math.min(requestedCount, tradeSet.getTrades().size())
				: requestedCount;
	}

	/** Finds the trade set the profession assigns at this level, absent for undefined levels. */
	private Optional<TradeSet> tradeSet(Villager villager, int level) {
		ResourceKey<TradeSet> tradeSetKey = this.profession.getTrades(level);
		if (tradeSetKey == null) {
			return Optional.empty();
		}

		Registry<TradeSet> registry = villager.registryAccess().lookupOrThrow(Registries.TRADE_SET);
		return registry.getOptional(tradeSetKey);
	}

	/** Builds the villager trade loot context for this villager. */
	private static LootContext lootContext(ServerLevel serverLevel, Villager villager, TradeSet tradeSet) {
		LootParams params = new LootParams.Builder(serverLevel)
				.withParameter(LootContextParams.ORIGIN, villager.position())
				.withParameter(LootContextParams.THIS_ENTITY, villager)
				.withParameter(LootContextParams.ADDITIONAL_COST_COMPONENT_ALLOWED, Unit.INSTANCE)
				.create(LootContextParamSets.VILLAGER_TRADE);
		// Draws come from the trade set's own random sequence when it names one, not from the
		// villager's random.
		return new LootContext.Builder(params).create(tradeSet.randomSequence());
	}

	/**
	 * Builds offers from the pool with duplicates allowed. Random draws may yield no offer,
	 * so this bounds attempts and may return fewer than count.
	 */
	private static List<MerchantOffer> selectWithDuplicates(LootContext context, HolderSet<VillagerTrade> trades, int count) {
		List<MerchantOffer> offers = new ArrayList<>(count);
		int attempts = 0;
		// Example: a count of 4 allows 128 draws. A draw whose trade yields no offer still uses up
		// an attempt.
		int maxAttempts = Math.max(count * 32, 32);
		while (offers.size() < count && attempts++ < maxAttempts) {
			Optional<Holder<VillagerTrade>> selected = trades.getRandomElement(context.getRandom());
			// An empty pool yields no element, so stop instead of spending every attempt.
			if (selected.isEmpty()) {
				break;
			}

			MerchantOffer offer = selected.get().value().getOffer(context);
			if (offer != null) {
				offers.add(offer);
			}
		}
		// The partial list is still returned; callers see the shortfall only by comparing its
		// length with the expected count.
		if (offers.size() < count && !duplicateShortfallLogged) {
			duplicateShortfallLogged = true;
			VillagerRerollMod.LOGGER.warn(
					"A duplicate-enabled vanilla villager trade pool returned only {} of {} requested offers after {} attempts. Reroll will fail safely if the tier cannot be fully generated.",
					offers.size(), count, maxAttempts);
		}

		return offers;
	}

	/**
	 * Builds offers from the pool without duplicates, removing each drawn trade
	 * from the remaining pool.
	 */
	private static List<MerchantOffer> selectWithoutDuplicates(LootContext context, HolderSet<VillagerTrade> trades, int count) {
		List<Holder<VillagerTrade>> remaining = new ArrayList<>();
		trades.forEach(remaining::add);

		// A trade that yields no offer is still removed, so the result can be shorter than count
		// even when the pool was big enough.
		List<MerchantOffer> offers = new ArrayList<>(Math.min(count, remaining.size()));
		while (offers.size() < count && !remaining.isEmpty()) {
			// Removing by index means each trade is drawn at most once.
			int index = context.getRandom().nextInt(remaining.size());
			Holder<VillagerTrade> selected = remaining.remove(index);
			MerchantOffer offer = selected.value().getOffer(context);
			if (offer != null) {
				offers.add(offer);
			}
		}

		return offers;
	}
}
