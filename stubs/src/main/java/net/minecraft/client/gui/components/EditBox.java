// Stand-in of Minecraft's EditBox: a text field. No screen of this stand-in has one.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class EditBox extends AbstractWidget {
	protected EditBox(int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}
}
