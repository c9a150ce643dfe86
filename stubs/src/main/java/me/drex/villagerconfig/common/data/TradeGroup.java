// Replacement of VillagerConfig's TradeGroup, written from the mod's calls: picks trades from a pool with a loot context seeded for the villager and level.
package me.drex.villagerconfig.common.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class TradeGroup {
	private final int numberOfTrades;
	private final List<VillagerTrade> trades;

	public TradeGroup(int numberOfTrades, List<VillagerTrade> trades) {
		this.numberOfTrades = numberOfTrades;
		this.trades = List.copyOf(trades);
	}

	/** The seed is fixed for the villager and level, so the same villager is offered the same trades again. */
	public List<MerchantOffer> getTrades(Villager villager, int level) {
		LootParams params = new LootParams.Builder((ServerLevel) villager.level())
			.withParameter(LootContextParams.ORIGIN, villager.position())
			.withParameter(LootContextParams.THIS_ENTITY, villager)
			.create(LootContextParamSets.VILLAGER_TRADE);
		LootContext context = new LootContext.Builder(params)
			.withOptionalRandomSeed(villager.getUUID().getLeastSignificantBits() * 31L + level)
			.create(Optional.empty());
		List<VillagerTrade> pool = new ArrayList<>(trades);
		List<MerchantOffer> offers = new ArrayList<>();
		while (offers.size() < numberOfTrades && !pool.isEmpty()) {
			offers.add(pool.remove(context.getRandom().nextInt(pool.size())).getOffer(context));
		}
		return offers;
	}
}
