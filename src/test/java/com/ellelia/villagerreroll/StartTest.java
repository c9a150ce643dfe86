/*
 * Checks that building a Game runs the mod's entrypoints. The server config file holds its default
 * item, the reroll key is registered, and villagers carry the data-holder interface. Both packet
 * receivers must answer, each with a message on the action bar.
 */
package com.ellelia.villagerreroll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellelia.villagerreroll.network.RerollFeedbackPayload;
import com.ellelia.villagerreroll.network.SelectTierPayload;

import host.Connection;
import host.Game;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.world.entity.npc.villager.Villager;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void entrypointsLoadTheConfigAndRegisterReceiversKeyAndMixins() throws IOException {
		Game game = new Game();

		assertTrue(Files.readString(RerollConfig.path()).contains("minecraft:emerald_block"));
		assertTrue(KeyBindingHelper.getKeyMappings().stream().map(KeyMapping::getName).toList().contains("key.villagerconfig_tier_reroll.open_reroll_menu"));
		assertInstanceOf(VillagerRerollDataHolder.class, new Villager(game.level()));

		ServerPlayNetworking.send(game.player(), new RerollFeedbackPayload("Sent by the server."));
		ClientPlayNetworking.send(new SelectTierPayload(1, 1, 42L));
		// flush runs the server queue first, but the server's expiry reply for the made-up nonce
		// is queued behind the feedback already waiting for the client, so it arrives second.
		Connection.flush();
		assertEquals(List.of("Sent by the server.", "That reroll selection expired. Please reopen the reroll menu."), game.actionBar());
	}
}
