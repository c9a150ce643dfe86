// Stand-in of Minecraft's LocalPlayer: the client's player, its open menu and its action bar.
package net.minecraft.client.player;

import host.Connection;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;

public final class LocalPlayer {
	public final InventoryMenu inventoryMenu = new InventoryMenu();
	public AbstractContainerMenu containerMenu = inventoryMenu;
	private final List<Component> overlayMessages = new ArrayList<>();

	/** Shows a message on the action bar. */
	public void sendOverlayMessage(Component message) {
		overlayMessages.add(message);
	}

	public List<Component> overlayMessages() {
		return overlayMessages;
	}

	public void closeContainer() {
		containerMenu = inventoryMenu;
		Connection.toServer(() -> Connection.player().closeContainer());
	}
}
