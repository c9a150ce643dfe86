/*
 * Holds one short-lived message for the merchant screen. show() replaces any current text and
 * restarts a four-second timer. extract(), called each frame, draws the text centered on a
 * button-sprite panel until the timer runs out. The state is static, so only the latest message
 * survives.
 */
package com.ellelia.villagerreroll.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class MerchantFeedback {
	private static final Identifier PANEL_SPRITE = Identifier.withDefaultNamespace("widget/button");
	private static final long DISPLAY_TIME_MS = 4_000L;
	private static Component message;
	private static long expiresAt;

	private MerchantFeedback() {
	}

	public static void show(String text) {
		message = Component.literal(text);
		expiresAt = System.currentTimeMillis() + DISPLAY_TIME_MS;
	}

	public static void extract(GuiGraphicsExtractor graphics, Font font, int screenWidth, int screenHeight, int preferredY) {
		// Expired text is dropped here instead of by a timer, so it stays until the next frame is
		// drawn.
		if (message == null || System.currentTimeMillis() >= expiresAt) {
			message = null;
			return;
		}

		int textWidth = font.width(message);
		int x = (screenWidth - textWidth) / 2;
		// Clamps y so the bottom padding stays on screen: with a 9-pixel line and a height of 240,
		// y is at most 225.
		int y = Math.min(preferredY, screenHeight - font.lineHeight - 6);
		int left = x - 8;
		int top = y - 6;
		int right = x + textWidth + 8;
		int bottom = y + font.lineHeight + 6;
		graphics.blitSprite(RenderPipelines.GUI_TEXTURED, PANEL_SPRITE, left, top, right - left, bottom - top);
		graphics.text(font, message, x, y, 0xFFFFFFFF, false);
	}
}
