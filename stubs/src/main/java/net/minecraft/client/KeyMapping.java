// Stand-in of Minecraft's KeyMapping: a named key binding in a category.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

/**
 * Stores name, input type, key code and category, and matches only KEYSYM keys, by key code.
 */
public class KeyMapping {
	private final String name;
	private final InputConstants.Type type;
	private final int keyCode;
	private final Category category;

	public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
		this.name = name;
		this.type = type;
		this.keyCode = keyCode;
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public boolean matches(KeyEvent event) {
		return type == InputConstants.Type.KEYSYM && event.key() == keyCode;
	}

	public record Category(Identifier id) {
		public static Category register(Identifier id) {
			return new Category(id);
		}
	}
}
