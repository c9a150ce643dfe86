// Stand-in of Minecraft's data-driven VillagerTrade: fixed costs and result.
package net.minecraft.world.item.trading;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public record VillagerTrade(ItemStack cost, ItemStack costB, ItemStack result) {
	/**
	 * Reads the stand-ins' data form "20 wheat > 1 emerald" or "5 emerald + 1 book > 1
	 * enchanted_book{stored_enchantments=mending}".
	 */
	public static VillagerTrade parse(String spec) {
		String[] sides = spec.split(">");
		String[] costs = sides[0].split("\\+");
		return new VillagerTrade(stack(costs[0]), costs.length > 1 ? stack(costs[1]) : ItemStack.EMPTY, stack(sides[1]));
	}

	private static ItemStack stack(String text) {
		String[] parts = text.trim().split("[ {=}]+");
		Identifier id = Identifier.parse(parts[1]);
		return new ItemStack(BuiltInRegistries.ITEM.getOptional(id).orElseThrow(() -> new IllegalArgumentException("Unknown item " + id)),
			Integer.parseInt(parts[0]), parts.length > 3 ? Map.of(parts[2], parts[3]) : Map.of());
	}

	/**
	 * The context argument is ignored, so every offer repeats the same fixed stacks, while
	 * Minecraft's trade uses the context when building its offer.
	 */
	public MerchantOffer getOffer(LootContext context) {
		return new MerchantOffer(cost.copy(), costB.copy(), result.copy());
	}
}
