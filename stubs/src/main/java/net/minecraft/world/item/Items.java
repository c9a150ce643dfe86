// Stand-in of Minecraft's Items: the items that the mod and the stand-in trades use.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
	public static final Item AIR = register("air");
	public static final Item EMERALD = register("emerald");
	public static final Item EMERALD_BLOCK = register("emerald_block");

	static {
		for (String path : ("wheat potato carrot beetroot pumpkin pumpkin_pie apple melon cookie cake suspicious_stew golden_carrot"
			+ " glistering_melon_slice paper book bookshelf enchanted_book lantern ink_sac glass writable_book clock compass name_tag"
			+ " string coal cod cooked_cod salmon cooked_salmon campfire fishing_rod tropical_fish pufferfish oak_boat bucket_of_cod"
			+ " diamond").split(" ")) {
			register(path);
		}
	}

	private Items() {
	}

	/** Display name from the id, e.g. "emerald_block" gives "Emerald Block". */
	private static Item register(String path) {
		String name = Arrays.stream(path.split("_")).map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1)).collect(Collectors.joining(" "));
		return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), new Item(name));
	}
}
