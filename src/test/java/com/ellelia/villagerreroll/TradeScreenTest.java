/*
 * Covers rerolling from the trade screen. A button and the C key open the selector over the
 * MerchantScreen, and escape returns to that same screen. A pick updates the open menu's offers
 * and shows its result as text on that screen instead of the action bar. The tests also check that
 * a request naming another container id is ignored. Finally, the button's position and width must
 * follow the client config mode and, in AUTO, the selected resource pack.
 */
package com.ellelia.villagerreroll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellelia.villagerreroll.client.TierSelectionScreen;
import com.ellelia.villagerreroll.network.RequestTradeScreenRerollPayload;

import host.Connection;
import host.Game;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class TradeScreenTest {
	private static final int ESCAPE = 256;
	private static final Path CLIENT_CONFIG = FabricLoader.getInstance().getConfigDir().resolve("villager-reforged-client.json");
	private final Game game = new Game();
	/**
	 * Not sneaking, so using this farmer opens the trade screen that openTradeScreen casts to.
	 */
	private final Villager farmer = game.spawn(VillagerProfession.FARMER, 3);

	private MerchantScreen openTradeScreen() {
		game.give(Items.EMERALD_BLOCK, 5);
		game.hold(Items.EMERALD_BLOCK);
		game.use(farmer);
		return (MerchantScreen) game.client().screen;
	}

	@Test
	void rerollButtonAndKeyOpenTheSelectorAndTheRerollShowsOnTheTradeScreen() {
		MerchantScreen tradeScreen = openTradeScreen();

		// The selector opened from here returns to the same MerchantScreen object on escape,
		// rather than closing to the world.
		game.click("Reroll trade tier");
		assertInstanceOf(TierSelectionScreen.class, game.client().screen);
		game.press(ESCAPE);
		assertSame(tradeScreen, game.client().screen);

		// The two ticks let the open cooldown pass before the key opens the selector again.
		game.tick(2);
		game.press('C');
		assertInstanceOf(TierSelectionScreen.class, game.client().screen);
		game.press('2');

		assertSame(tradeScreen, game.client().screen);
		// The client menu must show the villager's new offers, so the rerolled list reached the
		// menu that stayed open.
		assertEquals(farmer.getOffers().toString(), tradeScreen.getMenu().getOffers().toString());
		assertTrue(game.screen().contains("text \"Rerolled Apprentice trades for 2 × Emerald Block.\" at 66,209"));
		assertEquals(List.of(), game.actionBar());
		// Five blocks less the Apprentice cost of 2.
		assertEquals(3, game.player().getInventory().getItem(0).getCount());
	}

	@Test
	void requestWithAnotherContainerIdIsIgnored() {
		MerchantScreen tradeScreen = openTradeScreen();

		// A container id one off from the open menu's gets no screen change and no reply.
		ClientPlayNetworking.send(new RequestTradeScreenRerollPayload(tradeScreen.getMenu().containerId + 1));
		Connection.flush();

		assertSame(tradeScreen, game.client().screen);
		assertEquals(List.of(), game.actionBar());
	}

	/**
	 * Writes the client config, or deletes it to get the defaults, then opens and closes a trade
	 * screen. Returns the first child widget's x,y and width.
	 */
	private String buttonBounds(String config) throws IOException {
		if (config == null) {
			Files.deleteIfExists(CLIENT_CONFIG);
		} else {
			Files.createDirectories(CLIENT_CONFIG.getParent());
			Files.writeString(CLIENT_CONFIG, config);
		}
		Screen screen = openTradeScreen();
		game.press(ESCAPE);
		AbstractWidget button = screen.children().get(0);
		return button.getX() + "," + button.getY() + " " + button.getWidth();
	}

	@Test
	void buttonPositionFollowsTheClientConfigAndTheSelectedPacks() throws IOException {
		String vanilla = "173,36 26";
		String uniqueDark = "182,37 19";

		// With no file the defaults are written with mode AUTO, and with no matching pack selected
		// the button takes the vanilla bounds.
		assertEquals(vanilla, buttonBounds(null));
		assertTrue(Files.readString(CLIENT_CONFIG).contains("\"uniqueDarkRerollButtonMode\": \"AUTO\""));
		// The lowercase mode still selects the dark layout.
		assertEquals(uniqueDark, buttonBounds("{\"uniqueDarkRerollButtonMode\": \"unique_dark\"}"));
		assertEquals(vanilla, buttonBounds("{\"uniqueDarkRerollButtonMode\": \"VANILLA\", \"other\": 1}"));
		// An unknown mode gives vanilla bounds and is rewritten as AUTO, while the other keys in
		// the object are kept.
		assertEquals(vanilla, buttonBounds("{\"uniqueDarkRerollButtonMode\": \"SIDEWAYS\", \"other\": 1}"));
		assertTrue(Files.readString(CLIENT_CONFIG).contains("\"uniqueDarkRerollButtonMode\": \"AUTO\""));
		assertTrue(Files.readString(CLIENT_CONFIG).contains("\"other\": 1"));
		// A root that is not an object also gives vanilla bounds, and the file is left exactly as
		// written.
		assertEquals(vanilla, buttonBounds("[\"UNIQUE_DARK\"]"));
		assertEquals("[\"UNIQUE_DARK\"]", Files.readString(CLIENT_CONFIG));

		// In AUTO, only the third pack moves the button: its title names the author and Full. A
		// Lite pack crediting the author only in its description, and a Full pack without the
		// name, keep vanilla bounds.
		game.selectPack("Unique Dark - Lite", "Darker screens by SampleAuthor", false);
		assertEquals(vanilla, buttonBounds("{\"uniqueDarkRerollButtonMode\": \"AUTO\"}"));
		game.selectPack("Unique Dark - Full", "Darker screens", true);
		assertEquals(vanilla, buttonBounds("{\"uniqueDarkRerollButtonMode\": \"AUTO\"}"));
		game.selectPack("SampleAuthor's Unique Dark - Full", "Darker screens", true);
		assertEquals(uniqueDark, buttonBounds("{\"uniqueDarkRerollButtonMode\": \"AUTO\"}"));
		// Removed so later tests start without a client config.
		Files.delete(CLIENT_CONFIG);
	}
}
