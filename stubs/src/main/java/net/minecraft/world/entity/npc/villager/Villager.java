// Stand-in of Minecraft's Villager: villager data, offers, trade generation and save data.
package net.minecraft.world.entity.npc.villager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import me.drex.villagerconfig.common.data.TradeTable;
import me.drex.villagerconfig.common.util.CustomVillagerData;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class Villager extends Entity implements Merchant {
	private VillagerData villagerData = new VillagerData(BuiltInRegistries.VILLAGER_PROFESSION.wrapAsHolder(VillagerProfession.NONE), 1);
	private MerchantOffers offers = new MerchantOffers();
	private int villagerXp;

	public Villager(Level level) {
		super(level);
	}

	public VillagerData getVillagerData() {
		return villagerData;
	}

	public void setVillagerData(VillagerData villagerData) {
		this.villagerData = villagerData;
	}

	/**
	 * Offers are never generated here, so they stay empty until updateTrades runs. The game's
	 * getOffers fills missing offers through updateTrades on first use, and throws on the client.
	 */
	@Override
	public MerchantOffers getOffers() {
		return offers;
	}

	@Override
	public void overrideOffers(MerchantOffers offers) {
		this.offers = offers;
	}

	public int getVillagerXp() {
		return villagerXp;
	}

	public boolean showProgressBar() {
		return true;
	}

	public boolean canRestock() {
		return true;
	}

	/**
	 * Adds the trades of the villager's current level: from its VillagerConfig table where
	 * VillagerConfig is present and has one (VillagerConfig takes this method over in the game),
	 * else from its profession's trade set for that level.
	 */
	public void updateTrades(ServerLevel level) {
		int villagerLevel = villagerData.level();
		TradeTable table = FabricLoader.getInstance().isModLoaded("villagerconfig") ? CustomVillagerData.getTradeTable(this) : null;
		if (table != null) {
			offers.addAll(Arrays.asList(table.getTradeOffers(this, villagerLevel)));
		} else {
			ResourceKey<TradeSet> key = villagerData.profession().value().getTrades(villagerLevel);
			Optional<TradeSet> tradeSet = key == null ? Optional.empty() : registryAccess().lookupOrThrow(Registries.TRADE_SET).getOptional(key);
			tradeSet.ifPresent(set -> addOffersFromTradeSet(level, set));
		}
	}

	private void addOffersFromTradeSet(ServerLevel level, TradeSet tradeSet) {
		LootParams params = new LootParams.Builder(level)
			.withParameter(LootContextParams.ORIGIN, position())
			.withParameter(LootContextParams.THIS_ENTITY, this)
			.create(LootContextParamSets.VILLAGER_TRADE);
		LootContext context = new LootContext.Builder(params).create(tradeSet.randomSequence());
		List<Holder<VillagerTrade>> pool = new ArrayList<>();
		tradeSet.getTrades().forEach(pool::add);
		for (int remaining = tradeSet.calculateNumberOfTrades(context); remaining > 0 && !pool.isEmpty(); remaining--) {
			int index = context.getRandom().nextInt(pool.size());
			Holder<VillagerTrade> trade = tradeSet.allowDuplicates() ? pool.get(index) : pool.remove(index);
			offers.add(trade.value().getOffer(context));
		}
	}

	/** Opens the trade menu; a villager without offers (a nitwit, say) only shakes its head. */
	public InteractionResult mobInteract(Player player, InteractionHand hand) {
		// Unlike the game, this makes no head shake, awards no stat, and does not check for a
		// baby, a sleeping or already trading villager, or a sneaking player. The game's title is
		// the villager's display name, not the capitalized profession path used here.
		if (offers.isEmpty() || !(player instanceof ServerPlayer serverPlayer)) {
			return InteractionResult.CONSUME;
		}
		String profession = BuiltInRegistries.VILLAGER_PROFESSION.getKey(villagerData.profession().value()).getPath();
		int containerId = serverPlayer.openMerchantMenu(this, Component.literal(Character.toUpperCase(profession.charAt(0)) + profession.substring(1)));
		serverPlayer.sendMerchantOffers(containerId, offers, villagerData.level(), villagerXp, showProgressBar(), canRestock());
		return InteractionResult.SUCCESS;
	}

	/**
	 * The keys here are flat UUID, Profession and Level entries, while the game saves the UUID
	 * with the entity and keeps profession and level in a VillagerData entry.
	 */
	public void addAdditionalSaveData(ValueOutput output) {
		output.putString("UUID", getUUID().toString());
		output.putString("Profession", BuiltInRegistries.VILLAGER_PROFESSION.getKey(villagerData.profession().value()).toString());
		output.putInt("Level", villagerData.level());
		output.putInt("Xp", villagerXp);
		output.store("Offers", offers.copy());
	}

	public void readAdditionalSaveData(ValueInput input) {
		setUUID(UUID.fromString(input.getStringOr("UUID", getUUID().toString())));
		VillagerProfession profession = BuiltInRegistries.VILLAGER_PROFESSION.getOptional(Identifier.parse(input.getStringOr("Profession", "none"))).orElse(VillagerProfession.NONE);
		villagerData = new VillagerData(BuiltInRegistries.VILLAGER_PROFESSION.wrapAsHolder(profession), input.getIntOr("Level", 1));
		villagerXp = input.getIntOr("Xp", 0);
		offers = input.read("Offers", MerchantOffers.class).map(MerchantOffers::copy).orElseGet(MerchantOffers::new);
	}
}
