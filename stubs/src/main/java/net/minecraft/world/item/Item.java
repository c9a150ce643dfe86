// Stand-in of Minecraft's Item: a kind of item, known by its display name.
package net.minecraft.world.item;

public final class Item {
	private final String name;

	public Item(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
