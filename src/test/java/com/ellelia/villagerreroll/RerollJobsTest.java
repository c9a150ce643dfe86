/*
 * Plays whole reroll sessions through a Game. A sneaking use with the payment item opens the tier
 * selector, and a key press picks a tier. The test then reads the villager's offers, the action
 * bar, the stored layout fingerprint and the inventory. Covered are the selector's button states,
 * rebuilding trades that no longer match the table, replacing a single tier, session expiry,
 * refusals, creative mode and the vanilla source's counts. The default costs of 1 to 5 emerald
 * blocks per tier shape every expected number.
 */
package com.ellelia.villagerreroll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellelia.villagerreroll.client.TierSelectionScreen;
import com.ellelia.villagerreroll.trade.TradeSource;
import com.ellelia.villagerreroll.trade.VanillaTradeSource;

import host.Game;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class RerollJobsTest {
	/**
	 * GLFW's escape key code, the same value as InputConstants.KEY_ESCAPE.
	 */
	private static final int ESCAPE = 256;
	private final Game game = new Game();

	/** A sneaking player holding the payment item. */
	private void payWith(int emeraldBlocks) {
		game.give(Items.EMERALD_BLOCK, emeraldBlocks);
		game.hold(Items.EMERALD_BLOCK);
		game.sneak(true);
	}

	private List<String> tierButtons() {
		// Labels each selector button with its text and marks disabled ones, so one list
		// comparison checks both the costs shown and which tiers are affordable.
		return game.client().screen.children().stream().map(button -> button.getMessage().getString() + (button.active ? "" : " (inactive)")).toList();
	}

	private static List<String> offers(Villager villager) {
		return villager.getOffers().stream().map(Object::toString).toList();
	}

	private static String fingerprint(Villager villager) {
		return ((VillagerRerollDataHolder) villager).villagerReroll$getLayoutFingerprint();
	}

	private int emeraldBlocks() {
		// Reads the first slot, where the held payment stack is counted from.
		return game.player().getInventory().getItem(0).getCount();
	}

	@Test
	void sneakingUseWithThePaymentOpensTheTierSelector() {
		Villager farmer = game.spawn(VillagerProfession.FARMER, 4);
		payWith(3);

		game.use(farmer);

		assertEquals(List.of(), game.actionBar());
		// With three blocks and costs 1 to 5, the tiers up to cost 3 are active and Expert at 4 is
		// not. Master reads Locked because the farmer has only reached level 4.
		assertEquals(List.of("Novice  -  1 × Emerald Block", "Apprentice  -  2 × Emerald Block", "Journeyman  -  3 × Emerald Block",
			"Expert  -  4 × Emerald Block (inactive)", "Master  -  Locked (inactive)"), tierButtons());

		game.press(ESCAPE);
		// Reopening at once hits the open cooldown, and a nitwit has no trade table, so both uses
		// give a message instead of a screen.
		game.use(farmer);
		game.use(game.spawn(VillagerProfession.NITWIT, 1));
		assertEquals(List.of("Please wait a moment before opening that reroll menu again.", "This villager has no supported trade table."), game.actionBar());

		game.sneak(false);
		// Without sneaking, the use falls through to the ordinary trade screen.
		game.use(farmer);
		assertInstanceOf(MerchantScreen.class, game.client().screen);
	}

	@Test
	void openingRebuildsTradesThatDoNotMatchTheActiveTable() {
		// A villager saved without the mod's keys has an empty fingerprint, and opening rebuilds
		// it like any other mismatch.
		Villager loaded = game.loadWithoutModKeys(VillagerProfession.FARMER, 3);
		Villager shortOfAnOffer = game.spawn(VillagerProfession.LIBRARIAN, 2);
		// Removing one offer leaves the count out of step with the layout, so opening must rebuild
		// it back to six offers.
		shortOfAnOffer.getOffers().remove(0);
		payWith(5);
		assertEquals("", fingerprint(loaded));

		game.use(loaded);
		game.press(ESCAPE);
		// The two ticks let the open cooldown pass before the second villager is used.
		game.tick(2);
		game.use(shortOfAnOffer);

		assertEquals(List.of("Updated this villager's trades for the active trade table.", "Updated this villager's trades for the active trade table."), game.actionBar());
		// Version, source, table and level come first, then the offer count per reached tier:
		// three tiers of two offers each.
		assertEquals("v1|vanilla|minecraft:farmer|3|2|2|2", fingerprint(loaded));
		assertEquals(6, shortOfAnOffer.getOffers().size());
	}

	@Test
	void rerollReplacesOnlyTheChosenTierAndTakesItsCost() {
		Villager farmer = game.spawn(VillagerProfession.FARMER, 3);
		List<String> before = offers(farmer);
		payWith(10);

		game.use(farmer);
		// In a level-3 farmer's six offers, tier 2 holds indexes 2 and 3. Those must change while
		// the pairs before and after stay put. They are compared sorted, so merely reordering the
		// same two trades counts as no change.
		game.press('2');

		List<String> after = offers(farmer);
		assertEquals(List.of("Rerolled Apprentice trades for 2 × Emerald Block."), game.actionBar());
		assertEquals(before.subList(0, 2), after.subList(0, 2));
		assertEquals(before.subList(4, 6), after.subList(4, 6));
		assertNotEquals(before.subList(2, 4).stream().sorted().toList(), after.subList(2, 4).stream().sorted().toList());
		// Ten blocks less the Apprentice cost of 2.
		assertEquals(8, emeraldBlocks());
	}

	@Test
	void closingDropsTheSessionSoItsNonceExpires() {
		Villager farmer = game.spawn(VillagerProfession.FARMER, 2);
		List<String> before = offers(farmer);
		payWith(5);
		game.use(farmer);
		Screen selector = game.client().screen;

		// Escape drops the session, so putting the old screen back and choosing tier 1 sends a
		// stale nonce, which is refused with the offers untouched.
		game.press(ESCAPE);
		game.client().setScreen(selector);
		game.press('1');

		assertEquals(List.of("That reroll selection expired. Please reopen the reroll menu."), game.actionBar());
		assertEquals(before, offers(farmer));
	}

	@Test
	void fingerprintStoredAfterTradeGenerationSurvivesSaveAndReload() {
		Villager farmer = game.spawn(VillagerProfession.FARMER, 2);
		assertEquals("v1|vanilla|minecraft:farmer|2|2|2", fingerprint(farmer));
		game.levelUp(farmer);
		assertEquals("v1|vanilla|minecraft:farmer|3|2|2|2", fingerprint(farmer));

		Villager reloaded = game.reload(farmer);
		payWith(5);
		game.use(reloaded);

		assertEquals("v1|vanilla|minecraft:farmer|3|2|2|2", fingerprint(reloaded));
		assertEquals(List.of(), game.actionBar());
		assertInstanceOf(TierSelectionScreen.class, game.client().screen);
	}

	@Test
	void disconnectAndUnloadDropTheSession() {
		Villager farmer = game.spawn(VillagerProfession.FARMER, 2);
		payWith(5);
		game.use(farmer);
		Screen selector = game.client().screen;
		// The first expiry comes from disconnecting, the second from unloading the villager while
		// its selector is still open.
		game.disconnect();
		game.client().setScreen(selector);
		game.press('1');

		game.tick(2);
		game.use(farmer);
		game.unload(farmer);
		game.press('1');

		assertEquals(List.of("That reroll selection expired. Please reopen the reroll menu.", "That reroll selection expired. Please reopen the reroll menu."), game.actionBar());
	}

	@Test
	void rerollRefusalsAndCreativeMode() {
		Villager farmer = game.spawn(VillagerProfession.FARMER, 5);
		payWith(5);

		game.use(farmer);
		// A level-5 farmer's Master tier has no alternate visible trades, so the pick is refused
		// and nothing is charged. The ten ticks then clear the open cooldown.
		game.press('5');
		game.tick(10);
		game.use(farmer);
		// Shrinking the uncharged stack from 5 to 1 leaves too little for Journeyman's cost of 3.
		game.player().getInventory().getItem(0).shrink(4);
		game.press('3');
		game.tick(2);
		game.use(farmer);
		// The player moves 20 blocks away between opening and choosing, so the server refuses on
		// distance; the move is then undone.
		game.move(20.0D);
		game.press('1');
		game.move(-20.0D);
		assertEquals(List.of("Master has no alternate visible trades to reroll.", "Rerolling Journeyman costs 3 × Emerald Block.", "That villager is no longer close enough."), game.actionBar());

		game.creative(true);
		game.tick(10);
		game.use(farmer);
		// In creative the selector shows no cost. The Expert reroll still reports 4 blocks, yet
		// the count stays at 1, so nothing is taken.
		assertTrue(game.screen().stream().anyMatch(line -> line.contains("Creative mode - no cost")));
		game.press('4');
		game.tick(2);
		game.use(farmer);
		// A second pick on the same villager two ticks after the Expert reroll is refused as
		// already in progress.
		game.press('1');
		assertEquals(List.of("Rerolled Expert trades for 4 × Emerald Block.", "That villager is already being rerolled. Try again in a moment."), game.actionBar());
		assertEquals(1, emeraldBlocks());
	}

	@Test
	void vanillaTradeSetsFillEachLevelWithAndWithoutDuplicates() {
		Villager librarian = game.spawn(VillagerProfession.LIBRARIAN, 5);
		TradeSource source = VanillaTradeSource.find(librarian);

		assertEquals(5, source.maxLevel());
		// Level 1 yields four offers and level 5 one, the same per-level counts the fingerprint
		// below records for a level-5 librarian.
		assertEquals(4, source.generateOffers(librarian, 1, true).length);
		assertEquals(1, source.generateOffers(librarian, 5, true).length);
		assertEquals(3, source.poolSize(librarian, 1));
		assertEquals("v1|vanilla|minecraft:librarian|5|4|2|2|2|1", fingerprint(librarian));
		// A nitwit has no vanilla trade set, so find answers null.
		assertNull(VanillaTradeSource.find(game.spawn(VillagerProfession.NITWIT, 1)));
	}
}
