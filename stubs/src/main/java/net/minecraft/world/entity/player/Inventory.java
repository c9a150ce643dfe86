// Stand-in of Minecraft's player Inventory: 36 slots and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public final class Inventory {
	private static final int MAX_STACK_SIZE = 64;
	private final ItemStack[] items = new ItemStack[36];
	private int selected;
	private int timesChanged;

	public Inventory() {
		Arrays.fill(items, ItemStack.EMPTY);
	}

	public int getContainerSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public ItemStack getSelectedItem() {
		return items[selected];
	}

	/** Hotbar slots are 0 to 8. */
	public void setSelectedSlot(int slot) {
		selected = slot;
	}

	/** Fills stacks of the same item first, then empty slots; answers whether all of it fit. */
	public boolean add(ItemStack stack) {
		for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
			for (int slot = 0; slot < items.length && !stack.isEmpty(); slot++) {
				ItemStack current = items[slot];
				if (pass == 0 && current.is(stack.getItem()) && current.getComponents().equals(stack.getComponents())) {
					int moved = Math.min(stack.getCount(), MAX_STACK_SIZE - current.getCount());
					current.grow(moved);
					stack.shrink(moved);
				} else if (pass == 1 && current.isEmpty()) {
					int moved = Math.min(stack.getCount(), MAX_STACK_SIZE);
					items[slot] = new ItemStack(stack.getItem(), moved, stack.getComponents());
					stack.shrink(moved);
				}
			}
		}
		setChanged();
		return stack.isEmpty();
	}

	public void setChanged() {
		timesChanged++;
	}

	public int getTimesChanged() {
		return timesChanged;
	}
}
