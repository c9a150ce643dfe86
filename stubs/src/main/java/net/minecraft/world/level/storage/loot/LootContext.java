// Stand-in of Minecraft's LootContext: parameters and the random that draws come from.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public final class LootContext {
	private final LootParams params;
	private final RandomSource random;

	private LootContext(LootParams params, RandomSource random) {
		this.params = params;
		this.random = random;
	}

	public RandomSource getRandom() {
		return random;
	}

	public static final class Builder {
		private final LootParams params;
		private RandomSource random;

		public Builder(LootParams params) {
			this.params = params;
		}

		/** A seed of 0 sets none. */
		public Builder withOptionalRandomSeed(long seed) {
			if (seed != 0L) {
				random = RandomSource.create(seed);
			}
			return this;
		}

		/**
		 * A seed wins; else a named sequence of the level, which keeps advancing between
		 * contexts; else the level's own random.
		 */
		public LootContext create(Optional<Identifier> randomSequence) {
			RandomSource source = random != null ? random
				: randomSequence.map(id -> params.getLevel().getRandomSequence(id)).orElseGet(() -> params.getLevel().getRandom());
			return new LootContext(params, source);
		}
	}
}
