// Part of the stand-in host, in place of the game and its launcher: the one connection between the integrated server and the client, and the client's handling of the game's own packets.
package host;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * Packets wait in a queue for each side, as on a network, and cross when the host flushes the
 * connection after a player action.
 */
public final class Connection {
	private static final Deque<Runnable> TO_SERVER = new ArrayDeque<>();
	private static final Deque<Runnable> TO_CLIENT = new ArrayDeque<>();
	private static ServerPlayer player;

	private Connection() {
	}

	/** A new connection for the player: what was still queued for the last one is dropped. */
	static void join(ServerPlayer player) {
		TO_SERVER.clear();
		TO_CLIENT.clear();
		Connection.player = player;
	}

	public static ServerPlayer player() {
		return player;
	}

	public static void toServer(Runnable packet) {
		TO_SERVER.add(packet);
	}

	public static void toClient(Runnable packet) {
		TO_CLIENT.add(packet);
	}

	/** Delivers the queued packets, the server's first, until what their handlers send has arrived too. */
	public static void flush() {
		while (!TO_SERVER.isEmpty() || !TO_CLIENT.isEmpty()) {
			while (!TO_SERVER.isEmpty()) {
				TO_SERVER.poll().run();
			}
			while (!TO_CLIENT.isEmpty()) {
				TO_CLIENT.poll().run();
			}
		}
	}

	public static void handleOpenMerchantScreen(int containerId, Component title) {
		Minecraft client = Minecraft.getInstance();
		MerchantMenu menu = new MerchantMenu(containerId);
		client.player.containerMenu = menu;
		client.setScreen(new MerchantScreen(menu, player.getInventory(), title));
	}

	/** Offers for a menu the client no longer has open are dropped. */
	public static void handleMerchantOffers(int containerId, MerchantOffers offers) {
		if (Minecraft.getInstance().player.containerMenu instanceof MerchantMenu menu && menu.containerId == containerId) {
			menu.setOffers(offers);
		}
	}
}
