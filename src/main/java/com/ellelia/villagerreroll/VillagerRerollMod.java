/*
 * Sets up the mod: it loads the reroll config and logs the payment item and costs. It then
 * registers two client-bound and three server-bound payload types and connects them to their
 * handlers. A tier selection goes to RerollHandler.rerollSelectedTier, a trade-screen request
 * opens the selector for the villager behind the open merchant menu, and a close request ends the
 * matching session. Player disconnects and villager unloads clear the related session state, and
 * right-clicking a villager is routed through RerollHandler.tryOpenSelector.
 */
package com.ellelia.villagerreroll;

import com.ellelia.villagerreroll.mixin.MerchantMenuAccessor;
import com.ellelia.villagerreroll.network.CloseRerollScreenPayload;
import com.ellelia.villagerreroll.network.OpenRerollScreenPayload;
import com.ellelia.villagerreroll.network.RequestTradeScreenRerollPayload;
import com.ellelia.villagerreroll.network.RerollFeedbackPayload;
import com.ellelia.villagerreroll.network.SelectTierPayload;

import java.util.Arrays;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VillagerRerollMod implements ModInitializer {
	public static final String MOD_ID = "villagerconfig_tier_reroll";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// The config is loaded first because the log line below reads its payment item, costs and
		// path.
		RerollConfig.load();
		LOGGER.info("Loaded villager reroll payment {} with costs {} from {}", RerollConfig.paymentItemId(), Arrays.toString(RerollConfig.configuredCosts()), RerollConfig.path());

		PayloadTypeRegistry.clientboundPlay().register(OpenRerollScreenPayload.ID, OpenRerollScreenPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(RerollFeedbackPayload.ID, RerollFeedbackPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(SelectTierPayload.ID, SelectTierPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(RequestTradeScreenRerollPayload.ID, RequestTradeScreenRerollPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(CloseRerollScreenPayload.ID, CloseRerollScreenPayload.CODEC);

		ServerPlayNetworking.registerGlobalReceiver(SelectTierPayload.ID, (payload, context) -> RerollHandler.rerollSelectedTier(context.player(), payload.villagerId(), payload.tier(), payload.nonce()));
		ServerPlayNetworking.registerGlobalReceiver(RequestTradeScreenRerollPayload.ID, (payload, context) -> {
			// The request is ignored unless the player still has a merchant menu open with the
			// same container id, so a reply from a closed or replaced trade screen does nothing.
			if (!(context.player().containerMenu instanceof MerchantMenu menu) || menu.containerId != payload.containerId()) {
				return;
			}
			Merchant merchant = ((MerchantMenuAccessor) menu).villagerReroll$getTrader();
			// Traders that are not Villager instances are ignored.
			if (merchant instanceof Villager villager) {
				RerollHandler.openSelector(context.player(), villager, true);
			}
		});
		ServerPlayNetworking.registerGlobalReceiver(CloseRerollScreenPayload.ID, (payload, context) -> RerollSessions.closeSelector(context.player(), payload.villagerId(), payload.nonce()));
		// A disconnect drops the player's session and open cooldown, while reroll cooldowns run
		// out on their own.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> RerollSessions.invalidatePlayer(handler.player.getUUID()));
		ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
			if (entity instanceof Villager villager) {
				// Unloading a villager also removes sessions other players hold for it.
				RerollSessions.invalidateVillager(villager.getUUID());
			}
		});
		UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
			if (entity instanceof Villager villager) {
				return RerollHandler.tryOpenSelector(player, world, hand, villager);
			}
			// Other entities return PASS, so their normal interaction goes ahead.
			return InteractionResult.PASS;
		});
	}
}
