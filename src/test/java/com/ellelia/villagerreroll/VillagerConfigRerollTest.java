/*
 * Checks the reroll path when VillagerConfig supplies the trade table. The fisherman's fingerprint
 * names the villagerconfig source and its active table, and a Journeyman reroll replaces only the
 * last two offers. RerollContext must switch the table from its repeatable seeded draws to fresh
 * ones and restore the flag afterwards. A farmer still resolves to the vanilla source.
 */
package com.ellelia.villagerreroll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellelia.villagerreroll.trade.TradeSources;

import host.Game;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import me.drex.villagerconfig.common.data.TradeTable;
import me.drex.villagerconfig.common.util.CustomVillagerData;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Runs in a JVM of its own, started with VillagerConfig present. */
class VillagerConfigRerollTest {
	private final Game game = new Game();

	@Test
	void rerollDrawsFreshTradesFromTheVillagerConfigTable() {
		// At level 3 with counts 2, 2, 2, Journeyman holds indexes 4 and 5, so the first four
		// offers must survive the reroll.
		Villager fisherman = game.spawn(VillagerProfession.FISHERMAN, 3);
		List<String> before = fisherman.getOffers().stream().map(Object::toString).toList();
		game.give(Items.EMERALD_BLOCK, 5);
		game.hold(Items.EMERALD_BLOCK);
		game.sneak(true);

		game.use(fisherman);
		game.press('3');

		List<String> after = fisherman.getOffers().stream().map(Object::toString).toList();
		assertEquals(List.of("Rerolled Journeyman trades for 3 × Emerald Block."), game.actionBar());
		assertEquals("v1|villagerconfig|villagerconfig:minecraft:fisherman:active|3|2|2|2", ((VillagerRerollDataHolder) fisherman).villagerReroll$getLayoutFingerprint());
		assertEquals(before.subList(0, 4), after.subList(0, 4));
		assertNotEquals(before.subList(4, 6).stream().sorted().toList(), after.subList(4, 6).stream().sorted().toList());
	}

	@Test
	void tableGivesTheSameTradesUnlessFreshRandomnessIsAsked() {
		Villager fisherman = game.spawn(VillagerProfession.FISHERMAN, 3);
		TradeTable table = CustomVillagerData.getTradeTable(fisherman);
		String seeded = Arrays.toString(table.getTradeOffers(fisherman, 3));

		// Two plain draws agree because the table is seeded. Within 32 draws under
		// withFreshRandom, at least one must differ from the seeded result.
		assertEquals(seeded, Arrays.toString(table.getTradeOffers(fisherman, 3)));
		assertTrue(IntStream.range(0, 32).mapToObj(attempt -> Arrays.toString(RerollContext.withFreshRandom(() -> table.getTradeOffers(fisherman, 3))))
			.anyMatch(fresh -> !fresh.equals(seeded)));
		// Even when the supplier throws, the flag goes back to its previous false, so later draws
		// on this thread are seeded again.
		assertThrows(IllegalStateException.class, () -> RerollContext.withFreshRandom(() -> {
			throw new IllegalStateException();
		}));
		assertFalse(RerollContext.shouldUseFreshRandom());
	}

	@Test
	void professionsWithoutATableUseVanillaTradeSets() {
		assertEquals("vanilla", TradeSources.find(game.spawn(VillagerProfession.FARMER, 1)).source().description());
		assertEquals("VillagerConfig", TradeSources.find(game.spawn(VillagerProfession.FISHERMAN, 1)).source().description());
	}
}
