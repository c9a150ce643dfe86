/*
 * A tier picker opened for one villager reroll request, identified by the villager id and a nonce.
 * The constructor caps the unlocked count at five, looks up the payment item's display name and
 * copies the costs. init lays out five buttons and enables a tier only if it is unlocked and
 * either creative mode is on or the player can afford it. Choosing a tier by click or by the digit
 * keys 1–5 sends SelectTierPayload; closing otherwise sends CloseRerollScreenPayload. Both paths
 * return to previousScreen.
 */
package com.ellelia.villagerreroll.client;

import com.ellelia.villagerreroll.network.CloseRerollScreenPayload;
import com.ellelia.villagerreroll.network.SelectTierPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

public final class TierSelectionScreen extends Screen {
	private static final Identifier PANEL_SPRITE = Identifier.withDefaultNamespace("widget/button");
	private static final String[] TIER_NAMES = {"Novice", "Apprentice", "Journeyman", "Expert", "Master"};
	private static final int PANEL_WIDTH = 220;
	private static final int PANEL_HEIGHT = 174;
	private static final int BUTTON_WIDTH = 180;
	private static final int BUTTON_HEIGHT = 20;
	private final long nonce;
	private final int villagerId;
	private final int unlockedTiers;
	private final int availablePaymentItems;
	private final boolean creative;
	private final String paymentItemName;
	private final int[] tierCosts;
	private final Screen previousScreen;
	/**
	 * Indexed by tier minus one; keyPressed reads it so keys for disabled tiers are ignored.
	 */
	private final Button[] tierButtons = new Button[TIER_NAMES.length];
	private int left;
	private int top;
	private boolean selectingTier;

	public TierSelectionScreen(
		long nonce,
		int villagerId,
		int unlockedTiers,
		int availablePaymentItems,
		boolean creative,
		String paymentItemId,
		int[] tierCosts,
		Screen previousScreen
	) {
		super(Component.literal("Reroll Villager Trades"));
		this.nonce = nonce;
		this.villagerId = villagerId;
		// Caps at five so a larger server value can't unlock more tiers than there are names; zero
		// or a negative value leaves every tier locked.
		this.unlockedTiers = Math.min(unlockedTiers, TIER_NAMES.length);
		this.availablePaymentItems = availablePaymentItems;
		this.creative = creative;
		this.paymentItemName = displayName(paymentItemId);
		// Must hold at least five entries, because init reads indices 0 to 4.
		this.tierCosts = tierCosts.clone();
		this.previousScreen = previousScreen;
	}

	@Override
	protected void init() {
		this.left = (this.width - PANEL_WIDTH) / 2;
		this.top = (this.height - PANEL_HEIGHT) / 2;

		// Tiers are 1-based and each row is 24 pixels below the previous one. Tier 5 starts at top
		// + 138 and ends at 158, inside the 174-pixel panel.
		for (int tier = 1; tier <= TIER_NAMES.length; tier++) {
			// Copies the loop variable so each button's lambda captures its own fixed tier.
			int selectedTier = tier;
			int cost = tierCosts[tier - 1];
			boolean unlocked = tier <= unlockedTiers;
			// With 3 payment items, a tier costing 4 is shown but disabled; creative mode enables
			// every unlocked tier whatever it costs.
			boolean affordable = creative || availablePaymentItems >= cost;
			Component label = unlocked
				? Component.literal(TIER_NAMES[tier - 1] + "  -  " + cost + " × " + paymentItemName)
				: Component.literal(TIER_NAMES[tier - 1] + "  -  Locked");

			Button button = Button.builder(label, ignored -> selectTier(selectedTier))
				.bounds(left + 20, top + 42 + (tier - 1) * 24, BUTTON_WIDTH, BUTTON_HEIGHT)
				.build();
			button.active = unlocked && affordable;
			tierButtons[tier - 1] = button;
			this.addRenderableWidget(button);
		}
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		this.extractTransparentBackground(graphics);
		graphics.blitSprite(RenderPipelines.GUI_TEXTURED, PANEL_SPRITE, left, top, PANEL_WIDTH, PANEL_HEIGHT);
		extractCenteredText(graphics, this.title, top + 10);
		extractCenteredText(graphics, Component.literal(creative ? "Creative mode - no cost" : "Choose an unlocked trade tier"), top + 30);
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	private static String displayName(String itemId) {
		Identifier id = Identifier.tryParse(itemId);
		// An id that can't be parsed, or one missing from the item registry, shows the emerald
		// block's name instead.
		Item item = id == null ? Items.EMERALD_BLOCK : BuiltInRegistries.ITEM.getOptional(id).orElse(Items.EMERALD_BLOCK);
		return new ItemStack(item).getHoverName().getString();
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Don't hijack digits while a text field has focus.
		if (getFocused() instanceof EditBox) {
			return super.keyPressed(event);
		}

		// Top-row and keypad digits map to the same tier. Other keys give 0 and fall through to
		// the default handling.
		int tier = tierForKey(event.key());
		if (tier > 0 && tier <= tierButtons.length) {
			Button button = tierButtons[tier - 1];
			if (button != null && button.active) {
				selectTier(tier);
				return true;
			}
		}

		return super.keyPressed(event);
	}

	@Override
	public void onClose() {
		// Skipped after a selection, so a close message isn't sent for a request that already got
		// a tier choice.
		if (!selectingTier) {
			ClientPlayNetworking.send(new CloseRerollScreenPayload(villagerId, nonce));
		}
		// previousScreen is null when the server didn't ask to return to trading, so no screen is
		// left open.
		this.minecraft.setScreen(previousScreen);
	}

	private void selectTier(int tier) {
		// Set before sending, so any later onClose call knows a selection was already sent.
		selectingTier = true;
		ClientPlayNetworking.send(new SelectTierPayload(villagerId, tier, nonce));
		this.minecraft.setScreen(previousScreen);
	}

	private static int tierForKey(int key) {
		return switch (key) {
			case GLFW.GLFW_KEY_1, GLFW.GLFW_KEY_KP_1 -> 1;
			case GLFW.GLFW_KEY_2, GLFW.GLFW_KEY_KP_2 -> 2;
			case GLFW.GLFW_KEY_3, GLFW.GLFW_KEY_KP_3 -> 3;
			case GLFW.GLFW_KEY_4, GLFW.GLFW_KEY_KP_4 -> 4;
			case GLFW.GLFW_KEY_5, GLFW.GLFW_KEY_KP_5 -> 5;
			default -> 0;
		};
	}

	private void extractCenteredText(GuiGraphicsExtractor graphics, Component text, int y) {
		int x = (this.width - this.font.width(text)) / 2;
		graphics.text(this.font, text, x, y, 0xFFFFFFFF, false);
	}
}
