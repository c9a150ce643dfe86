package com.ellelia.villagerreroll;

import java.util.function.Supplier;

/**
 * Tells TradeGroupMixin when a reroll wants fresh trades instead of VillagerConfig's seeded ones,
 * and records whether that mixin was applied.
 */
public final class RerollContext {
	private static final ThreadLocal<Boolean> FRESH_RANDOM = ThreadLocal.withInitial(() -> false);
	private static volatile boolean villagerConfigMixinAvailable;

	private RerollContext() {
	}

	/**
	 * Runs the supplier with fresh randomness on this thread. The previous state comes back
	 * afterwards, also when the supplier throws.
	 */
	public static <T> T withFreshRandom(Supplier<T> supplier) {
		boolean previous = FRESH_RANDOM.get();
		FRESH_RANDOM.set(true);
		try {
			return supplier.get();
		} finally {
			FRESH_RANDOM.set(previous);
		}
	}

	public static boolean shouldUseFreshRandom() {
		return FRESH_RANDOM.get();
	}

	public static void markVillagerConfigMixinAvailable() {
		villagerConfigMixinAvailable = true;
	}

	public static boolean isVillagerConfigMixinAvailable() {
		return villagerConfigMixinAvailable;
	}
}
