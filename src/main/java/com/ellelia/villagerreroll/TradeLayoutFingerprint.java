/*
 * Records a villager's trade layout as its source id, table id, number of unlocked tiers and the
 * per-tier offer counts in tier order. create validates and copies that data, and rangeForTier
 * turns the counts into an index window in the villager's flat offer list. serialize and parse
 * give a pipe-separated text form such as "v1|src|tbl|2|2|2", with percent-escaping for the two
 * ids. sameLayout compares every part, while compatibleStoredMetadata ignores the ids.
 */
package com.ellelia.villagerreroll;

import com.ellelia.villagerreroll.trade.TradeSource;

import java.util.Arrays;

import net.minecraft.world.entity.npc.villager.Villager;

public record TradeLayoutFingerprint(int formatVersion, String source, String table, int unlockedTiers, int[] counts) {
	private static final int CURRENT_FORMAT_VERSION = 1;
	private static final String FORMAT_PREFIX = "v1";

	public static TradeLayoutFingerprint create(TradeSource tradeSource, Villager villager, int unlockedTiers, int[] counts) {
		String sourceId = tradeSource.sourceId(villager);
		String tableId = tradeSource.tableId(villager);
		if (sourceId == null || sourceId.isBlank() || tableId == null || tableId.isBlank()) {
			throw new IllegalStateException("Trade source did not provide a stable layout identity");
		}
		// The count array must hold exactly one entry per unlocked tier, and at least one tier is
		// required.
		if (unlockedTiers < 1 || counts == null || counts.length != unlockedTiers) {
			throw new IllegalStateException("Trade source did not provide a complete ordered layout count");
		}
		for (int count : counts) {
			if (count < 0) {
				throw new IllegalStateException("Trade source provided an invalid tier count");
			}
		}
		return new TradeLayoutFingerprint(CURRENT_FORMAT_VERSION, sourceId, tableId, unlockedTiers, counts.clone());
	}

	/**
	 * Counts are requested from the trade source one tier at a time; with zero unlocked tiers the
	 * array is empty and the validating overload throws.
	 */
	public static TradeLayoutFingerprint create(TradeSource tradeSource, Villager villager, int unlockedTiers) {
		int[] counts = new int[unlockedTiers];
		for (int tier = 1; tier <= unlockedTiers; tier++) {
			counts[tier - 1] = tradeSource.expectedOfferCountForTier(villager, tier);
		}
		return create(tradeSource, villager, unlockedTiers, counts);
	}

	/**
	 * Returns -1 if any count is negative, which a parsed value can still contain.
	 */
	public int totalOfferCount() {
		int total = 0;
		for (int count : counts) {
			if (count < 0) {
				return -1;
			}
			total += count;
		}
		return total;
	}

	/**
	 * For counts [2,2,3], tier 3 with 7 actual offers gives start 4 and end 7; with 8 actual
	 * offers it throws, because the total of 7 differs.
	 */
	public TradeIndexRange rangeForTier(int tier, int actualOfferCount) {
		if (tier < 1 || tier > unlockedTiers || counts.length != unlockedTiers) {
			throw new IllegalArgumentException("Unsupported villager tier: " + tier);
		}
		int start = 0;
		for (int index = 0; index < tier - 1; index++) {
			int count = counts[index];
			if (count < 0) {
				throw new IllegalStateException("Invalid trade layout count");
			}
			start += count;
		}
		int tierCount = counts[tier - 1];
		if (tierCount < 0) {
			throw new IllegalStateException("Invalid trade layout count");
		}
		int end = start + tierCount;
		if (end > actualOfferCount || totalOfferCount() != actualOfferCount) {
			throw new IllegalStateException("Trade layout does not match villager offers");
		}
		return new TradeIndexRange(start, end);
	}

	/**
	 * For example, a source "a|b" is written as "a%7Cb", so the pipe separators stay unambiguous.
	 */
	public String serialize() {
		StringBuilder builder = new StringBuilder();
		builder.append(FORMAT_PREFIX)
			.append('|')
			.append(escape(source))
			.append('|')
			.append(escape(table))
			.append('|')
			.append(unlockedTiers);
		for (int count : counts) {
			builder.append('|').append(count);
		}
		return builder.toString();
	}

	public record TradeIndexRange(int startInclusive, int endExclusive) {
	}

	/**
	 * Returns null for blank input, a wrong prefix, fewer than four fields or any non-numeric
	 * number; the count array length and signs are not checked here.
	 */
	public static TradeLayoutFingerprint parse(String value) {
		if (value == null || value.isBlank()) {
			return null;
		}
		// The -1 limit keeps trailing empty fields, so "v1|s|t|" yields an empty tier field that
		// fails parsing.
		String[] parts = value.split("\\|", -1);
		if (parts.length < 4 || !FORMAT_PREFIX.equals(parts[0])) {
			return null;
		}
		try {
			int unlocked = Integer.parseInt(parts[3]);
			int[] counts = new int[Math.max(0, parts.length - 4)];
			for (int index = 4; index < parts.length; index++) {
				counts[index - 4] = Integer.parseInt(parts[index]);
			}
			// Only the v1 prefix is accepted above, so the parsed record always takes the current
			// format version.
			return new TradeLayoutFingerprint(CURRENT_FORMAT_VERSION, unescape(parts[1]), unescape(parts[2]), unlocked, counts);
		} catch (NumberFormatException ignored) {
			return null;
		}
	}

	public boolean sameLayout(TradeLayoutFingerprint other) {
		return other != null
			&& formatVersion == other.formatVersion
			&& source.equals(other.source)
			&& table.equals(other.table)
			&& unlockedTiers == other.unlockedTiers
			&& Arrays.equals(counts, other.counts);
	}

	public boolean compatibleStoredMetadata(TradeLayoutFingerprint stored) {
		return stored != null
			&& formatVersion == stored.formatVersion
			&& unlockedTiers == stored.unlockedTiers
			&& Arrays.equals(counts, stored.counts);
	}

	private static String escape(String value) {
		// Percent signs are escaped before pipes, so an input "%7C" becomes "%257C" and unescape
		// turns it back into "%7C" rather than "|"; a null id is written as an empty string.
		return value == null ? "" : value.replace("%", "%25").replace("|", "%7C");
	}

	private static String unescape(String value) {
		return value.replace("%7C", "|").replace("%25", "%");
	}
}
