// Stand-in of Minecraft's player Abilities: instabuild is creative mode's.
package net.minecraft.world.entity.player;

public final class Abilities {
	public boolean instabuild;
}
