/*
 * Sets up the client side of rerolling: a key mapping with default key C in its own category, and
 * two server-message receivers. The open-screen receiver builds TierSelectionScreen from the
 * payload. It keeps the current screen only when the payload asks to return to trading. The
 * feedback receiver routes text to MerchantFeedback while a merchant screen is open, or to the
 * action bar otherwise. The registered key is stored statically so other client code can test
 * events through matchesOpenRerollMenuKey.
 */
package com.ellelia.villagerreroll.client;

import com.ellelia.villagerreroll.network.OpenRerollScreenPayload;
import com.ellelia.villagerreroll.network.RerollFeedbackPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Client-side entry point. Provides the reroll menu keybinding and registers the
 * client-bound payload receivers (open the tier selection screen; show reroll
 * feedback in the trade screen or on the action bar).
 */
public final class VillagerRerollClient implements ClientModInitializer {
	private static final KeyMapping.Category CATEGORY =
		KeyMapping.Category.register(Identifier.fromNamespaceAndPath("villagerconfig_tier_reroll", "keybinds"));
	/**
	 * Null until onInitializeClient stores the registered mapping, so matchesOpenRerollMenuKey
	 * returns false before then.
	 */
	private static KeyMapping openRerollMenuKey;

	/**
	 * Builds a new, unregistered mapping on each call; onInitializeClient stores the copy returned
	 * by KeyBindingHelper.
	 */
	public static KeyMapping createOpenRerollMenuKey() {
		return new KeyMapping(
			"key.villagerconfig_tier_reroll.open_reroll_menu",
			InputConstants.Type.KEYSYM,
			InputConstants.KEY_C,
			CATEGORY
		);
	}

	public static void setOpenRerollMenuKey(KeyMapping keyMapping) {
		openRerollMenuKey = keyMapping;
	}

	public static boolean matchesOpenRerollMenuKey(KeyEvent event) {
		return openRerollMenuKey != null && openRerollMenuKey.matches(event);
	}

	@Override
	public void onInitializeClient() {
		setOpenRerollMenuKey(KeyBindingHelper.registerKeyBinding(createOpenRerollMenuKey()));
		ClientPlayNetworking.registerGlobalReceiver(OpenRerollScreenPayload.ID, (payload, context) -> {
			// Null means closing the tier screen leaves no screen open instead of going back to
			// trading.
			Screen previousScreen = payload.returnToTradeScreen() ? context.client().screen : null;
			context.client().setScreen(new TierSelectionScreen(
				payload.nonce(),
				payload.villagerId(),
				payload.unlockedTiers(),
				payload.availablePaymentItems(),
				payload.creative(),
				payload.paymentItemId(),
				payload.tierCosts(),
				previousScreen
			));
		});
		ClientPlayNetworking.registerGlobalReceiver(RerollFeedbackPayload.ID, (payload, context) -> {
			if (context.client().screen instanceof MerchantScreen) {
				MerchantFeedback.show(payload.message());
			} else if (context.client().player != null) {
				context.client().player.sendOverlayMessage(Component.literal(payload.message()));
			}
		});
	}
}
