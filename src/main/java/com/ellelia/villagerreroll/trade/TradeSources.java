package com.ellelia.villagerreroll.trade;

import com.ellelia.villagerreroll.RerollContext;
import com.ellelia.villagerreroll.VillagerRerollMod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.npc.villager.Villager;

/**
 * Resolves which TradeSource supplies a villager's trades: the custom trade
 * table VillagerConfig assigned to this villager, or else the villager's
 * vanilla profession trade tables. VillagerConfig is consulted first and
 * reached lazily so it stays an optional dependency.
 */
public final class TradeSources {
	/** Fully-qualified name of the optional VillagerConfig source, loaded reflectively. */
	private static final String VILLAGERCONFIG_SOURCE_CLASS =
			"com.ellelia.villagerreroll.trade.villagerconfig.VillagerConfigTradeSource";

	/**
	 * Cached across calls and never cleared; once a load failure is recorded, VillagerConfig is
	 * not retried for the rest of the run.
	 */
	private static Method villagerConfigFinder;
	private static String villagerConfigGlobalFailure;

	public enum LookupStatus {
		FOUND,
		NONE,
		INTEGRATION_UNAVAILABLE,
		TABLE_FAILURE,
	}

	/**
	 * Source is non-null only for FOUND, and message is empty unless the status is a failure.
	 */
	public record Lookup(LookupStatus status, TradeSource source, String message) {
		public static Lookup found(TradeSource source) {
			return new Lookup(LookupStatus.FOUND, source, "");
		}

		public static Lookup none() {
			return new Lookup(LookupStatus.NONE, null, "");
		}

		public static Lookup integrationUnavailable(String message) {
			return new Lookup(LookupStatus.INTEGRATION_UNAVAILABLE, null, message);
		}

		public static Lookup tableFailure(String message) {
			return new Lookup(LookupStatus.TABLE_FAILURE, null, message);
		}

		/**
		 * NONE is not a failure, so callers can tell "no custom table" apart from "could not
		 * tell".
		 */
		public boolean failed() {
			return status == LookupStatus.INTEGRATION_UNAVAILABLE || status == LookupStatus.TABLE_FAILURE;
		}
	}

	private TradeSources() {
	}

	/**
	 * Finds the source for this villager: its VillagerConfig trade table if it
	 * has one, otherwise its vanilla profession trade tables.
	 * Detection only; generating the offers is the caller's job.
	 */
	public static Lookup find(Villager villager) {
		Lookup villagerConfigLookup = findVillagerConfigSource(villager);
		// Failures are returned as they are, so a villager whose VillagerConfig lookup failed
		// never falls back to vanilla trades.
		if (villagerConfigLookup.status() != LookupStatus.NONE) {
			return villagerConfigLookup;
		}

		TradeSource vanilla = VanillaTradeSource.find(villager);
		return vanilla == null ? Lookup.none() : Lookup.found(vanilla);
	}

	/** Whether the optional VillagerConfig integration is present. */
	public static boolean isVillagerConfigLoaded() {
		return FabricLoader.getInstance().isModLoaded("villagerconfig");
	}

	/**
	 * Finds VillagerConfig's active trade table for this villager. Returns a NONE
	 * lookup when VillagerConfig isn't installed or the villager has no custom
	 * table, and a failed lookup when the integration or the table lookup fails.
	 * Reflective so the optional dependency is never referenced directly.
	 */
	private static Lookup findVillagerConfigSource(Villager villager) {
		// With the mod absent the failure is never set, so this yields NONE; once a load error is
		// recorded, every later call reports it without retrying.
		if (!FabricLoader.getInstance().isModLoaded("villagerconfig") || villagerConfigGlobalFailure != null) {
			return villagerConfigGlobalFailure == null
					? Lookup.none()
					: Lookup.integrationUnavailable(villagerConfigGlobalFailure);
		}

		try {
			if (villagerConfigFinder == null) {
				Class<?> sourceClass = Class.forName(VILLAGERCONFIG_SOURCE_CLASS);
				villagerConfigFinder = sourceClass.getMethod("find", Villager.class);
			}
			TradeSource source = (TradeSource) villagerConfigFinder.invoke(null, villager);
			if (source == null) {
				return Lookup.none();
			}
			// Checked only after a table is found, so villagers without a custom table still get
			// vanilla trades when the mixin is missing.
			if (!RerollContext.isVillagerConfigMixinAvailable()) {
				return Lookup.integrationUnavailable("VillagerConfig integration mixin is unavailable");
			}
			return Lookup.found(source);
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | LinkageError exception) {
			villagerConfigGlobalFailure = exception.getClass().getSimpleName();
			VillagerRerollMod.LOGGER.error(
					"VillagerConfig is installed, but its Villager Reforged integration could not load",
					exception);
			return Lookup.integrationUnavailable(villagerConfigGlobalFailure);
		} catch (InvocationTargetException exception) {
			VillagerRerollMod.LOGGER.warn(
					"VillagerConfig trade table lookup failed for villager {}",
					villager.getUUID(),
					exception.getCause());
			return Lookup.tableFailure("VillagerConfig could not read this villager's trade table");
		}
	}
}
