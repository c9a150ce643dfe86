// Stand-in of Minecraft's NarrationElementOutput: what the narrator reads for a widget.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
	void add(Component text);
}
