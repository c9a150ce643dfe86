// Stand-in of Minecraft's ServerPlayer: opens and closes menus and sends offers to its client.
package net.minecraft.server.level;

import host.Connection;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;

public class ServerPlayer extends Player {
	public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
	private int containerCounter;

	public ServerPlayer(ServerLevel level) {
		super(level);
	}

	@Override
	public ServerLevel level() {
		return (ServerLevel) super.level();
	}

	/** Opens a trade menu here and its screen on the client; answers the menu's container id. */
	public int openMerchantMenu(Merchant trader, Component title) {
		containerCounter = containerCounter % 100 + 1;
		int containerId = containerCounter;
		containerMenu = new MerchantMenu(containerId, trader);
		Connection.toClient(() -> Connection.handleOpenMerchantScreen(containerId, title));
		return containerId;
	}

	public void sendMerchantOffers(int containerId, MerchantOffers offers, int level, int xp, boolean showProgress, boolean canRestock) {
		MerchantOffers sent = offers.copy();
		Connection.toClient(() -> Connection.handleMerchantOffers(containerId, sent));
	}

	public void closeContainer() {
		containerMenu = inventoryMenu;
	}
}
