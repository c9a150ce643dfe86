package com.ellelia.villagerreroll.client;

/**
 * Hitbox and icon are square. x and y are screen positions, placed relative to the merchant
 * screen's left and top positions.
 */
public record RerollButtonLayout(int x, int y, int hitboxSize, int iconSize) {
	public static RerollButtonLayout vanilla(int leftPos, int topPos) {
		return new RerollButtonLayout(leftPos + 98, topPos - 1, RerollIconButton.HITBOX_SIZE, RerollIconButton.ICON_SIZE);
	}

	public static RerollButtonLayout uniqueDark(int leftPos, int topPos) {
		return new RerollButtonLayout(leftPos + 107, topPos, 19, 19);
	}
}
