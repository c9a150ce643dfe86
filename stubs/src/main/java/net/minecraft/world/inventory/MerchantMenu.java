// Stand-in of Minecraft's MerchantMenu: the trade menu; on the server its trader is the villager.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.npc.ClientSideMerchant;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
	private final Merchant trader;

	/** The client's menu, whose offers come from the server. */
	public MerchantMenu(int containerId) {
		this(containerId, new ClientSideMerchant());
	}

	public MerchantMenu(int containerId, Merchant trader) {
		super(containerId);
		this.trader = trader;
	}

	public MerchantOffers getOffers() {
		return trader.getOffers();
	}

	public void setOffers(MerchantOffers offers) {
		trader.overrideOffers(offers);
	}
}
