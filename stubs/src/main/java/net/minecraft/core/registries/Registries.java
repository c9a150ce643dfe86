// Stand-in of Minecraft's registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.Level;

/**
 * Only four registry keys exist here; the game's class holds a key for every registry.
 */
public final class Registries {
	public static final ResourceKey<Registry<Item>> ITEM = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("item"));
	public static final ResourceKey<Registry<VillagerProfession>> VILLAGER_PROFESSION = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("villager_profession"));
	public static final ResourceKey<Registry<TradeSet>> TRADE_SET = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("trade_set"));
	public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension"));

	private Registries() {
	}
}
