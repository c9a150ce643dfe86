// Stand-in of Minecraft's Merchant: whoever a trade menu trades with.
package net.minecraft.world.item.trading;

public interface Merchant {
	MerchantOffers getOffers();

	void overrideOffers(MerchantOffers offers);
}
