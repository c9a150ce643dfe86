/*
 * Tracks reroll selector sessions, cooldowns and in-progress villagers for the server, in static
 * maps and sets keyed by player or villager UUID and timed in world game ticks. A selector open is
 * guarded by tryOpenSelector and tryStartSelectorInspection, followed by finishSelectorInspection,
 * and create stores a Session that consume later takes back only if the client echoes the same
 * nonce, villager entity id and dimension before it expires. Rerolls are bracketed by
 * tryStartReroll and finishReroll, which set a shared player and villager cooldown. Expired
 * entries are purged lazily by cleanup at the start of most calls.
 */
package com.ellelia.villagerreroll;

import com.ellelia.villagerreroll.mixin.MerchantMenuAccessor;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;

public final class RerollSessions {
	/**
	 * Each session carries a random 64-bit nonce that a client payload must send back unchanged,
	 * so a selector reply only matches the session it was opened for.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * 600 ticks, which is 30 seconds at the standard 20 ticks per second.
	 */
	private static final long SESSION_TICKS = 20L * 30L;
	private static final long COOLDOWN_TICKS = 10L;
	private static final long OPEN_COOLDOWN_TICKS = 2L;
	private static final long VILLAGER_OPEN_COOLDOWN_TICKS = 2L;
	/**
	 * Holds at most one session per player; a later create for the same player replaces the
	 * earlier one.
	 */
	private static final Map<UUID, Session> BY_PLAYER = new HashMap<>();
	private static final Map<UUID, Long> PLAYER_COOLDOWNS = new HashMap<>();
	private static final Map<UUID, Long> VILLAGER_COOLDOWNS = new HashMap<>();
	private static final Map<UUID, Long> OPEN_COOLDOWNS = new HashMap<>();
	private static final Map<UUID, Long> VILLAGER_OPEN_COOLDOWNS = new HashMap<>();
	/**
	 * Entries leave this set only through finishReroll or invalidateVillager; cleanup never
	 * removes them, so a reroll left unfinished blocks that villager until it unloads.
	 */
	private static final Set<UUID> MUTATING_VILLAGERS = new HashSet<>();
	private static final Set<UUID> INSPECTING_VILLAGERS = new HashSet<>();

	private RerollSessions() {
	}

	public static Session create(ServerPlayer player, Villager villager, int unlockedTiers, String sourceId, String tableId, int[] tierCounts, int availablePaymentItems, boolean creative, String paymentItemId, int[] tierCosts, boolean returnToTradeScreen, int merchantContainerId) {
		long now = player.level().getGameTime();
		cleanup(now);
		Session session = new Session(
			RANDOM.nextLong(),
			player.getUUID(),
			villager.getUUID(),
			villager.getId(),
			player.level().dimension().identifier(),
			unlockedTiers,
			sourceId,
			tableId,
			tierCounts.clone(),
			availablePaymentItems,
			creative,
			paymentItemId,
			tierCosts.clone(),
			RerollConfig.revision(),
			returnToTradeScreen,
			merchantContainerId,
			now,
			now + SESSION_TICKS
		);
		BY_PLAYER.put(player.getUUID(), session);
		return session;
	}

	public static Session consume(ServerPlayer player, int villagerId, long nonce) {
		long now = player.level().getGameTime();
		cleanup(now);
		// The session is removed before it is checked, so it is single-use: a reply with a wrong
		// nonce, entity id or dimension also discards it.
		Session session = BY_PLAYER.remove(player.getUUID());
		// Expiry uses a strict less-than, so a session created at tick 1000 (expiring at 1600) is
		// still accepted at tick 1600 and refused at 1601.
		if (session == null || session.nonce != nonce || session.playerUuid == null || !session.playerUuid.equals(player.getUUID()) || session.villagerEntityId != villagerId || !session.dimension.equals(player.level().dimension().identifier()) || session.expiresAtTick < now) {
			return null;
		}
		return session;
	}

	/**
	 * Only sessions and inspection marks are dropped; cooldowns and in-progress rerolls are kept.
	 */
	public static synchronized void invalidateAll() {
		BY_PLAYER.clear();
		INSPECTING_VILLAGERS.clear();
	}

	public static synchronized void invalidatePlayer(UUID playerUuid) {
		BY_PLAYER.remove(playerUuid);
		OPEN_COOLDOWNS.remove(playerUuid);
	}

	public static synchronized void invalidateVillager(UUID villagerUuid) {
		// Sessions of every player that point at this villager are removed, not just one.
		BY_PLAYER.entrySet().removeIf(entry -> villagerUuid.equals(entry.getValue().villagerUuid));
		VILLAGER_COOLDOWNS.remove(villagerUuid);
		VILLAGER_OPEN_COOLDOWNS.remove(villagerUuid);
		MUTATING_VILLAGERS.remove(villagerUuid);
		INSPECTING_VILLAGERS.remove(villagerUuid);
	}

	/**
	 * Unlike consume, this neither runs cleanup nor checks expiry, and a mismatched nonce leaves
	 * the session in place.
	 */
	public static synchronized void closeSelector(ServerPlayer player, int villagerId, long nonce) {
		Session session = BY_PLAYER.get(player.getUUID());
		if (session != null && session.nonce == nonce && session.villagerEntityId == villagerId && session.dimension.equals(player.level().dimension().identifier())) {
			BY_PLAYER.remove(player.getUUID());
		}
	}

	public static synchronized boolean tryOpenSelector(ServerPlayer player) {
		long now = player.level().getGameTime();
		cleanup(now);
		Long openCooldown = OPEN_COOLDOWNS.get(player.getUUID());
		// With a 2-tick window, an open at tick 100 blocks tick 101 and allows tick 102 again.
		if (openCooldown != null && openCooldown > now) {
			return false;
		}
		OPEN_COOLDOWNS.put(player.getUUID(), now + OPEN_COOLDOWN_TICKS);
		return true;
	}

	public static synchronized boolean tryStartSelectorInspection(ServerPlayer player, Villager villager) {
		long now = player.level().getGameTime();
		cleanup(now);
		UUID villagerUuid = villager.getUUID();
		Long villagerOpenCooldown = VILLAGER_OPEN_COOLDOWNS.get(villagerUuid);
		// A villager is refused while its post-inspection cooldown runs or while any player is
		// inspecting it.
		if ((villagerOpenCooldown != null && villagerOpenCooldown > now) || INSPECTING_VILLAGERS.contains(villagerUuid)) {
			return false;
		}
		INSPECTING_VILLAGERS.add(villagerUuid);
		return true;
	}

	/**
	 * This must follow a successful tryStartSelectorInspection; it clears the mark and then blocks
	 * new inspections of the villager for 2 ticks.
	 */
	public static synchronized void finishSelectorInspection(ServerPlayer player, Villager villager) {
		long now = player.level().getGameTime();
		UUID villagerUuid = villager.getUUID();
		INSPECTING_VILLAGERS.remove(villagerUuid);
		VILLAGER_OPEN_COOLDOWNS.put(villagerUuid, now + VILLAGER_OPEN_COOLDOWN_TICKS);
	}

	public static synchronized boolean canStartReroll(ServerPlayer player, Villager villager) {
		long now = player.level().getGameTime();
		cleanup(now);
		Long playerCooldown = PLAYER_COOLDOWNS.get(player.getUUID());
		Long villagerCooldown = VILLAGER_COOLDOWNS.get(villager.getUUID());
		return (playerCooldown == null || playerCooldown <= now)
			&& (villagerCooldown == null || villagerCooldown <= now)
			&& !MUTATING_VILLAGERS.contains(villager.getUUID());
	}

	/**
	 * The check and the reservation happen under one lock, so two callers cannot both start a
	 * reroll on the same villager; each success must be paired with finishReroll.
	 */
	public static synchronized boolean tryStartReroll(ServerPlayer player, Villager villager) {
		if (!canStartReroll(player, villager)) {
			return false;
		}
		MUTATING_VILLAGERS.add(villager.getUUID());
		markRerollStarted(player, villager);
		return true;
	}

	public static synchronized void finishReroll(Villager villager) {
		MUTATING_VILLAGERS.remove(villager.getUUID());
	}

	private static void markRerollStarted(ServerPlayer player, Villager villager) {
		// Player and villager get the same end tick, e.g. a start at tick 500 blocks both until
		// 510.
		long until = player.level().getGameTime() + COOLDOWN_TICKS;
		PLAYER_COOLDOWNS.put(player.getUUID(), until);
		VILLAGER_COOLDOWNS.put(villager.getUUID(), until);
	}

	private static void cleanup(long now) {
		BY_PLAYER.entrySet().removeIf(entry -> entry.getValue().expiresAtTick < now);
		PLAYER_COOLDOWNS.entrySet().removeIf(entry -> entry.getValue() <= now);
		VILLAGER_COOLDOWNS.entrySet().removeIf(entry -> entry.getValue() <= now);
		OPEN_COOLDOWNS.entrySet().removeIf(entry -> entry.getValue() <= now);
		VILLAGER_OPEN_COOLDOWNS.entrySet().removeIf(entry -> entry.getValue() <= now);
	}

	public record Session(
		long nonce,
		UUID playerUuid,
		UUID villagerUuid,
		int villagerEntityId,
		Identifier dimension,
		int unlockedTiers,
		String sourceId,
		String tableId,
		int[] tierCounts,
		int availablePaymentItems,
		boolean creative,
		String paymentItemId,
		int[] tierCosts,
		long configRevision,
		boolean returnToTradeScreen,
		int merchantContainerId,
		long createdAtTick,
		long expiresAtTick
	) {
		/**
		 * Tiers are 1-based, so tier 1 reads index 0; a tier outside the snapshot throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public int costForTier(int tier) {
			return tierCosts[tier - 1];
		}

		public boolean matchesLayout(String currentSourceId, String currentTableId, int[] currentTierCounts) {
			return sourceId.equals(currentSourceId) && tableId.equals(currentTableId) && Arrays.equals(tierCounts, currentTierCounts);
		}

		/**
		 * The snapshot is current only if the revision, payment item id and cost array all still
		 * equal the live config.
		 */
		public boolean hasCurrentPaymentSnapshot() {
			return configRevision == RerollConfig.revision()
				&& paymentItemId.equals(RerollConfig.paymentItemId())
				&& Arrays.equals(tierCosts, RerollConfig.configuredCosts());
		}

		public boolean merchantContainerMatches(ServerPlayer player, Villager villager) {
			// A negative container id means the session was not opened from a trade screen
			if (merchantContainerId < 0) {
				return true;
			}
			// The player's open menu must be a merchant menu with the same container id the
			// session recorded.
			if (!(player.containerMenu instanceof MerchantMenu menu) || menu.containerId != merchantContainerId) {
				return false;
			}
			try {
				Merchant merchant = ((MerchantMenuAccessor) menu).villagerReroll$getTrader();
				// The trader must match both the session's stored entity id and UUID and the
				// villager being acted on.
				return merchant instanceof Villager activeVillager
					&& activeVillager.getId() == villagerEntityId
					&& activeVillager.getUUID().equals(villagerUuid)
					&& activeVillager.getUUID().equals(villager.getUUID());
			} catch (RuntimeException ignored) {
				return false;
			}
		}
	}
}
