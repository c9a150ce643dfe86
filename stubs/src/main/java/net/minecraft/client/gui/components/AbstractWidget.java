// Stand-in of Minecraft's AbstractWidget: a labelled rectangle that takes clicks while active.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Fixed-position rectangle that records on each render whether the mouse is over it.
 */
public abstract class AbstractWidget implements Renderable {
	public boolean active = true;
	protected int width;
	protected int height;
	private final int x;
	private final int y;
	private final Component message;
	private Tooltip tooltip;
	private boolean hovered;

	public AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	@Override
	public final void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		hovered = isMouseOver(mouseX, mouseY);
		extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
	}

	protected abstract void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

	protected abstract void updateWidgetNarration(NarrationElementOutput narrationElementOutput);

	protected void defaultButtonNarrationText(NarrationElementOutput narrationElementOutput) {
		narrationElementOutput.add(message);
	}

	/** Runs onClick only when the widget is active and the click is inside it. */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Any mouse button counts here, while Minecraft accepts only valid click buttons, by
		// default the left.
		if (!active || !isMouseOver(event.x(), event.y())) {
			return false;
		}
		onClick(event, doubleClick);
		return true;
	}

	public void onClick(MouseButtonEvent event, boolean doubleClick) {
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	public boolean isHoveredOrFocused() {
		// Ignores focus, unlike Minecraft, which also answers true for a focused widget.
		return hovered;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Component getMessage() {
		return message;
	}

	public Tooltip getTooltip() {
		return tooltip;
	}

	public void setTooltip(Tooltip tooltip) {
		this.tooltip = tooltip;
	}
}
