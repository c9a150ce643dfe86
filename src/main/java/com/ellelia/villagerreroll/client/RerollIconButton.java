/*
 * A square clickable widget that draws a reroll arrow centered inside a larger hitbox and runs a
 * callback when clicked. While hovered or focused it switches to a hover texture. Narration uses
 * the standard button text built from the message. The short constructor uses the 26-pixel hitbox
 * and 22-pixel icon, while the long one lets a layout choose both sizes.
 */
package com.ellelia.villagerreroll.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class RerollIconButton extends AbstractWidget {
	public static final int HITBOX_SIZE = 26;
	public static final int ICON_SIZE = 22;
	private static final int TEXTURE_SIZE = 32;
	private static final Identifier ICON_TEXTURE = Identifier.fromNamespaceAndPath("villagerconfig_tier_reroll", "textures/gui/reroll_arrow.png");
	private static final Identifier HOVER_ICON_TEXTURE = Identifier.fromNamespaceAndPath("villagerconfig_tier_reroll", "textures/gui/reroll_arrow_hover.png");
	private final Runnable onPress;
	private final int iconSize;

	public RerollIconButton(int x, int y, Component message, Runnable onPress) {
		this(x, y, HITBOX_SIZE, ICON_SIZE, message, onPress);
	}

	public RerollIconButton(int x, int y, int hitboxSize, int iconSize, Component message, Runnable onPress) {
		super(x, y, hitboxSize, hitboxSize, message);
		this.onPress = onPress;
		this.iconSize = iconSize;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// Centers the icon: a 26 hitbox with a 22 icon gives a 2-pixel offset on each side. An
		// icon larger than the hitbox gives a negative offset and spills outside it.
		int iconX = getX() + (this.width - this.iconSize) / 2;
		int iconY = getY() + (this.height - this.iconSize) / 2;
		Identifier texture = isHoveredOrFocused() ? HOVER_ICON_TEXTURE : ICON_TEXTURE;
		// Draws the whole 32×32 texture scaled into the iconSize square, e.g. 22×22 with the
		// defaults.
		graphics.blit(
			RenderPipelines.GUI_TEXTURED,
			texture,
			iconX,
			iconY,
			0.0F,
			0.0F,
			this.iconSize,
			this.iconSize,
			TEXTURE_SIZE,
			TEXTURE_SIZE,
			TEXTURE_SIZE,
			TEXTURE_SIZE
		);
	}

	@Override
	public void onClick(MouseButtonEvent event, boolean doubleClick) {
		// Any click the widget accepts runs the callback; neither the event nor the double-click
		// flag is inspected.
		this.onPress.run();
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
		this.defaultButtonNarrationText(narrationElementOutput);
	}
}
