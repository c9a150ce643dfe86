// Stand-in of Minecraft's built-in registries of items and villager professions.
package net.minecraft.core.registries;

import java.lang.invoke.MethodHandles;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
	public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
	public static final Registry<VillagerProfession> VILLAGER_PROFESSION = new Registry<>(Registries.VILLAGER_PROFESSION);

	static {
		// The game's bootstrap: every item and profession is registered before the first lookup.
		try {
			MethodHandles.lookup().ensureInitialized(Items.class);
			MethodHandles.lookup().ensureInitialized(VillagerProfession.class);
		} catch (IllegalAccessException exception) {
			throw new ExceptionInInitializerError(exception);
		}
	}

	private BuiltInRegistries() {
	}
}
