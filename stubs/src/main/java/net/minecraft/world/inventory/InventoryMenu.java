// Stand-in of Minecraft's InventoryMenu: the menu a player has open when no container is.
package net.minecraft.world.inventory;

public final class InventoryMenu extends AbstractContainerMenu {
	public InventoryMenu() {
		super(0);
	}
}
