// Stand-in of Minecraft's Font: 6 pixels a character, 9 a line.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public final class Font {
	public final int lineHeight = 9;

	public int width(Component text) {
		return 6 * text.getString().length();
	}
}
