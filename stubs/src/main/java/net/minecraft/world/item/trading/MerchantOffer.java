// Stand-in of Minecraft's MerchantOffer: what is paid and what is received.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's MerchantOffer, this stub keeps no uses, maximum uses, experience or price
 * multiplier.
 */
public final class MerchantOffer {
	private final ItemStack baseCostA;
	private final ItemStack costB;
	private final ItemStack result;

	public MerchantOffer(ItemStack baseCostA, ItemStack costB, ItemStack result) {
		this.baseCostA = baseCostA;
		this.costB = costB;
		this.result = result;
	}

	public ItemStack getBaseCostA() {
		return baseCostA;
	}

	public ItemStack getCostB() {
		return costB;
	}

	public ItemStack getResult() {
		return result;
	}

	public MerchantOffer copy() {
		return new MerchantOffer(baseCostA.copy(), costB.copy(), result.copy());
	}

	@Override
	public String toString() {
		return baseCostA + (costB.isEmpty() ? "" : " + " + costB) + " -> " + result;
	}
}
