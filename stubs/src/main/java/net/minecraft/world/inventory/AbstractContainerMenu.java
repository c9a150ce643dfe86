// Stand-in of Minecraft's AbstractContainerMenu: an open container, known to both sides by its id.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
	public final int containerId;

	protected AbstractContainerMenu(int containerId) {
		this.containerId = containerId;
	}

	/**
	 * The game sends changed slots to the client here. The integrated client of this stand-in
	 * reads the server's inventory itself, so there is nothing to send.
	 */
	public void broadcastChanges() {
	}
}
