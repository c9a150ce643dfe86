package com.ellelia.villagerreroll;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Server config: the payment item and one cost per tier, tier 1 first, read from a JSON file in
 * the config folder. Every load moves the revision on, so sessions opened before it are refused.
 */
public final class RerollConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("villager-reforged.json");
	private static final String PAYMENT_ITEM_FIELD = "paymentItem";
	private static final String COSTS_FIELD = "tierCosts";
	private static final String DEFAULT_PAYMENT_ITEM_ID = "minecraft:emerald_block";
	private static final int[] DEFAULT_COSTS = {1, 2, 3, 4, 5};
	private static String paymentItemId = DEFAULT_PAYMENT_ITEM_ID;
	private static Item paymentItem = Items.EMERALD_BLOCK;
	private static int[] costs = DEFAULT_COSTS.clone();
	private static long revision;

	private RerollConfig() {
	}

	/**
	 * A missing file is written with the defaults. A file that can't be read or parsed keeps all
	 * defaults; an item id that names no item, or costs that are not five whole numbers of at least
	 * 0, keep the default for that value. Each problem logs one warning.
	 */
	public static synchronized void load() {
		paymentItemId = DEFAULT_PAYMENT_ITEM_ID;
		paymentItem = Items.EMERALD_BLOCK;
		costs = DEFAULT_COSTS.clone();
		revision++;

		if (!Files.exists(CONFIG_PATH)) {
			writeDefaults();
			return;
		}

		JsonObject root;
		try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
			root = JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException | RuntimeException exception) {
			VillagerRerollMod.LOGGER.warn("Could not read villager reroll config at {}. Using the default payment item and costs.", CONFIG_PATH, exception);
			return;
		}

		try {
			String configuredId = root.get(PAYMENT_ITEM_FIELD).getAsString();
			Identifier id = Identifier.tryParse(configuredId);
			Optional<Item> item = id == null ? Optional.empty() : BuiltInRegistries.ITEM.getOptional(id);
			if (item.isPresent()) {
				paymentItemId = id.toString();
				paymentItem = item.get();
			} else {
				VillagerRerollMod.LOGGER.warn("Villager reroll config at {} names unknown payment item {}. Using {}.", CONFIG_PATH, configuredId, DEFAULT_PAYMENT_ITEM_ID);
			}
		} catch (RuntimeException exception) {
			VillagerRerollMod.LOGGER.warn("Villager reroll config at {} has no payment item id. Using {}.", CONFIG_PATH, DEFAULT_PAYMENT_ITEM_ID);
		}

		try {
			JsonArray configuredCosts = root.getAsJsonArray(COSTS_FIELD);
			int[] parsed = new int[DEFAULT_COSTS.length];
			for (int index = 0; index < parsed.length; index++) {
				parsed[index] = configuredCosts.get(index).getAsInt();
				if (parsed[index] < 0) {
					throw new IllegalArgumentException("Negative cost");
				}
			}
			if (configuredCosts.size() != parsed.length) {
				throw new IllegalArgumentException("Not one cost per tier");
			}
			costs = parsed;
		} catch (RuntimeException exception) {
			VillagerRerollMod.LOGGER.warn("Villager reroll config at {} needs {} as five costs of at least 0, tier 1 first. Using the default costs.", CONFIG_PATH, COSTS_FIELD);
		}
	}

	private static void writeDefaults() {
		JsonObject root = new JsonObject();
		root.addProperty(PAYMENT_ITEM_FIELD, DEFAULT_PAYMENT_ITEM_ID);
		JsonArray defaultCosts = new JsonArray();
		for (int cost : DEFAULT_COSTS) {
			defaultCosts.add(cost);
		}
		root.add(COSTS_FIELD, defaultCosts);
		try {
			Files.createDirectories(CONFIG_PATH.getParent());
			try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
				GSON.toJson(root, writer);
			}
		} catch (IOException exception) {
			VillagerRerollMod.LOGGER.warn("Could not write villager reroll config to {}. Using the default payment item and costs.", CONFIG_PATH, exception);
		}
	}

	public static Path path() {
		return CONFIG_PATH;
	}

	public static String paymentItemId() {
		return paymentItemId;
	}

	public static Item paymentItem() {
		return paymentItem;
	}

	/** Always five costs, tier 1 first; a copy, so callers cannot change the config. */
	public static int[] configuredCosts() {
		return costs.clone();
	}

	public static long revision() {
		return revision;
	}
}
