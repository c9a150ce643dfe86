// Stand-in of Minecraft's GuiGraphicsExtractor: records what a screen draws, a line each, so it can be printed.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Appends one line per draw call instead of drawing, ignoring colour, shadow, pipeline and texture
 * region.
 */
public final class GuiGraphicsExtractor {
	private final List<String> drawn = new ArrayList<>();

	public List<String> drawn() {
		return drawn;
	}

	public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
		drawn.add("text \"" + text.getString() + "\" at " + x + "," + y);
	}

	public void blitSprite(String pipeline, Identifier sprite, int x, int y, int width, int height) {
		drawn.add("sprite " + sprite + " at " + x + "," + y + " size " + width + "x" + height);
	}

	public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
		drawn.add("texture " + texture + " at " + x + "," + y + " size " + width + "x" + height);
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
		drawn.add("fill " + x1 + "," + y1 + " to " + x2 + "," + y2);
	}
}
