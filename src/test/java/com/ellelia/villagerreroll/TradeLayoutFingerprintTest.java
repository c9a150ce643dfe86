/*
 * Exercises TradeLayoutFingerprint's text form and tier ranges directly, with no game: a round
 * trip through serialize and parse, the inputs parse rejects, and how rangeForTier maps a tier to
 * offer indexes.
 */
package com.ellelia.villagerreroll;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TradeLayoutFingerprintTest {
	@Test
	void serializedFingerprintParsesBackWithPipesAndPercentsInsideIds() {
		TradeLayoutFingerprint fingerprint = new TradeLayoutFingerprint(1, "a|b%7C", "100%|t", 3, new int[] {2, 2, 3});

		String serialized = fingerprint.serialize();
		TradeLayoutFingerprint parsed = TradeLayoutFingerprint.parse(serialized);

		// Pipes are written %7C and percents %25, so a literal %7C inside an id becomes %257C and
		// still parses back unchanged.
		assertEquals("v1|a%7Cb%257C|100%25%7Ct|3|2|2|3", serialized);
		assertEquals("a|b%7C", parsed.source());
		assertEquals("100%|t", parsed.table());
		assertArrayEquals(new int[] {2, 2, 3}, parsed.counts());
		assertTrue(fingerprint.sameLayout(parsed));
	}

	@Test
	void malformedOrBlankValuesParseToNothing() {
		assertNull(TradeLayoutFingerprint.parse(null));
		assertNull(TradeLayoutFingerprint.parse("  "));
		// Rejected: another version tag, too few fields, a non-numeric level, and a trailing empty
		// count.
		assertNull(TradeLayoutFingerprint.parse("v2|vanilla|minecraft:farmer|1|2"));
		assertNull(TradeLayoutFingerprint.parse("v1|vanilla|minecraft:farmer"));
		assertNull(TradeLayoutFingerprint.parse("v1|vanilla|minecraft:farmer|two|2"));
		assertNull(TradeLayoutFingerprint.parse("v1|vanilla|minecraft:farmer|1|2|"));
	}

	@Test
	void rangeForTierCoversItsOffersOnlyWhenTheOfferCountMatches() {
		TradeLayoutFingerprint fingerprint = new TradeLayoutFingerprint(1, "vanilla", "minecraft:farmer", 3, new int[] {2, 2, 3});

		// With counts 2, 2 and 3 and seven offers in all, tier 2 spans indexes 2 to 4. A total of
		// 8 disagrees with the layout and throws, and tier 4 lies past the three recorded tiers.
		assertEquals(new TradeLayoutFingerprint.TradeIndexRange(2, 4), fingerprint.rangeForTier(2, 7));
		assertThrows(IllegalStateException.class, () -> fingerprint.rangeForTier(2, 8));
		assertThrows(IllegalArgumentException.class, () -> fingerprint.rangeForTier(4, 7));
	}
}
