// Stand-in of Minecraft's ItemStack: an item, a count and data components.
package net.minecraft.world.item;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
	private final Item item;
	private final Map<String, String> components;
	private int count;

	public ItemStack(Item item) {
		this(item, 1);
	}

	public ItemStack(Item item, int count) {
		this(item, count, Map.of());
	}

	public ItemStack(Item item, int count, Map<String, String> components) {
		this.item = item;
		this.count = count;
		this.components = new TreeMap<>(components);
	}

	public boolean isEmpty() {
		return item == Items.AIR || count <= 0;
	}

	public Item getItem() {
		return isEmpty() ? Items.AIR : item;
	}

	public boolean is(Item other) {
		return getItem() == other;
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void grow(int amount) {
		count += amount;
	}

	public void shrink(int amount) {
		grow(-amount);
	}

	public Map<String, String> getComponents() {
		return components;
	}

	/**
	 * Any custom name in the components is ignored here, while the game's hover name shows one.
	 */
	public Component getHoverName() {
		return Component.literal(item.getName());
	}

	/**
	 * This copies even an empty stack, while the game's copy answers EMPTY then.
	 */
	public ItemStack copy() {
		return new ItemStack(item, count, components);
	}

	/** For example "20 minecraft:wheat" or "1 minecraft:enchanted_book{stored_enchantments=mending}". */
	@Override
	public String toString() {
		return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()) + (components.isEmpty() ? "" : components.toString());
	}
}
