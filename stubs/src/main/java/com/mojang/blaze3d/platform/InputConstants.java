// Stand-in of Mojang's InputConstants: the key codes (GLFW's) that the mod and the screens use.
package com.mojang.blaze3d.platform;

public final class InputConstants {
	public static final int KEY_C = 67;
	public static final int KEY_ESCAPE = 256;

	private InputConstants() {
	}

	public enum Type {
		KEYSYM,
		SCANCODE,
		MOUSE
	}
}
