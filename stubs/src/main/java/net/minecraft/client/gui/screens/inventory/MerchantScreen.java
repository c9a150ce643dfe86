// Stand-in of Minecraft's MerchantScreen: the trade screen, listing its menu's offers.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffer;

/**
 * Prints the title and each offer's toString 20 pixels apart, then its widgets, in a panel widened
 * to 276.
 */
public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {
	public MerchantScreen(MerchantMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		imageWidth = 276;
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.text(font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
		int y = topPos + 18;
		for (MerchantOffer offer : menu.getOffers()) {
			graphics.text(font, Component.literal(offer.toString()), leftPos + 8, y, 0xFF404040, false);
			y += 20;
		}
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}
}
