// Stand-in of Minecraft's HolderSet: an ordered set of holders.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import net.minecraft.util.RandomSource;

/**
 * Immutable copy of a holder list, where a random pick is uniform and an empty set yields
 * Optional.empty.
 */
public final class HolderSet<T> implements Iterable<Holder<T>> {
	private final List<Holder<T>> contents;

	private HolderSet(List<Holder<T>> contents) {
		this.contents = List.copyOf(contents);
	}

	public static <T> HolderSet<T> direct(List<Holder<T>> contents) {
		return new HolderSet<>(contents);
	}

	public int size() {
		return contents.size();
	}

	public Optional<Holder<T>> getRandomElement(RandomSource random) {
		return contents.isEmpty() ? Optional.empty() : Optional.of(contents.get(random.nextInt(contents.size())));
	}

	@Override
	public Iterator<Holder<T>> iterator() {
		return contents.iterator();
	}
}
