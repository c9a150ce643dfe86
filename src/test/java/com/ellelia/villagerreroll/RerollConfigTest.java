/*
 * Drives RerollConfig.load against the real config path. Each test writes or deletes the file,
 * reloads, and reads the static values back. The after-each hook deletes the file and reloads, so
 * the next test starts from freshly written defaults. RerollConfig keeps everything in static
 * fields, so that cleanup is what isolates the tests.
 */
package com.ellelia.villagerreroll;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RerollConfigTest {
	/**
	 * Deleting before loading sends load down its missing-file branch, which resets every value
	 * and rewrites the defaults, so no test inherits another's edited file.
	 */
	@AfterEach
	void restoreDefaults() throws IOException {
		Files.deleteIfExists(RerollConfig.path());
		RerollConfig.load();
	}

	@Test
	void missingFileIsWrittenWithDefaults() throws IOException {
		Files.deleteIfExists(RerollConfig.path());
		// load bumps the revision once per call, even when it only writes defaults, so exactly one
		// more than this snapshot is expected.
		long revision = RerollConfig.revision();

		RerollConfig.load();

		JsonObject written = JsonParser.parseString(Files.readString(RerollConfig.path())).getAsJsonObject();
		assertEquals("minecraft:emerald_block", written.get("paymentItem").getAsString());
		// Compared as compact JSON text, so the written array must hold exactly these five numbers
		// in tier order.
		assertEquals("[1,2,3,4,5]", written.get("tierCosts").toString());
		assertSame(Items.EMERALD_BLOCK, RerollConfig.paymentItem());
		assertArrayEquals(new int[] {1, 2, 3, 4, 5}, RerollConfig.configuredCosts());
		assertEquals(revision + 1, RerollConfig.revision());
	}

	@Test
	void handEditedFileIsReadBack() throws IOException {
		// An id without a namespace parses into the minecraft namespace, and paymentItemId keeps
		// that normalized form, not the text from the file.
		write("{\"paymentItem\": \"emerald\", \"tierCosts\": [2, 4, 6, 8, 10]}");

		assertEquals("minecraft:emerald", RerollConfig.paymentItemId());
		assertSame(Items.EMERALD, RerollConfig.paymentItem());
		assertArrayEquals(new int[] {2, 4, 6, 8, 10}, RerollConfig.configuredCosts());
	}

	@Test
	void badValuesKeepTheirDefaults() throws IOException {
		// Each field falls back on its own: the unknown item keeps emerald_block while the valid
		// costs still apply.
		write("{\"paymentItem\": \"minecraft:no_such_item\", \"tierCosts\": [3, 3, 3, 3, 3]}");
		assertEquals("minecraft:emerald_block", RerollConfig.paymentItemId());
		assertArrayEquals(new int[] {3, 3, 3, 3, 3}, RerollConfig.configuredCosts());

		// All six costs are valid numbers, but the size check after the loop rejects them, so the
		// costs revert while the item is still taken.
		write("{\"paymentItem\": \"minecraft:emerald\", \"tierCosts\": [3, 3, 3, 3, 3, 3]}");
		assertSame(Items.EMERALD, RerollConfig.paymentItem());
		assertArrayEquals(new int[] {1, 2, 3, 4, 5}, RerollConfig.configuredCosts());

		// Truncated JSON fails to parse, so load returns before either field and both keep the
		// defaults it set first.
		write("{\"paymentItem\": ");
		assertSame(Items.EMERALD_BLOCK, RerollConfig.paymentItem());
		assertArrayEquals(new int[] {1, 2, 3, 4, 5}, RerollConfig.configuredCosts());
	}

	private static void write(String json) throws IOException {
		Files.createDirectories(RerollConfig.path().getParent());
		Files.writeString(RerollConfig.path(), json);
		RerollConfig.load();
	}
}
