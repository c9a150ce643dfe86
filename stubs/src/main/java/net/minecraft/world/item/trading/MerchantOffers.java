// Stand-in of Minecraft's MerchantOffers: the list of a merchant's offers.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
	public MerchantOffers copy() {
		MerchantOffers copy = new MerchantOffers();
		forEach(offer -> copy.add(offer.copy()));
		return copy;
	}
}
