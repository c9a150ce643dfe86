/*
 * Decides where the reroll button sits on the merchant screen. resolve() reads a mode from a JSON
 * file in the Fabric config directory on every call. A missing file, a missing or non-string
 * field, or an unknown value is replaced with AUTO and written back, while an unreadable or
 * non-object file falls back to AUTO and is left untouched. AUTO picks the uniqueDark layout only
 * when a selected pack that matches isOfficialUniqueDark supplies the villager GUI texture, and
 * the vanilla layout otherwise. Each failure kind is logged at most once.
 */
package com.ellelia.villagerreroll.client;

import com.ellelia.villagerreroll.VillagerRerollMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class RerollButtonLayoutResolver {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("villager-reforged-client.json");
	private static final String MODE_FIELD = "uniqueDarkRerollButtonMode";
	private static final Identifier VILLAGER_GUI_TEXTURE = Identifier.withDefaultNamespace("textures/gui/container/villager.png");
	/**
	 * These flags limit each kind of warning to one log line, because the file is read again on
	 * every resolve call.
	 */
	private static boolean warnedReadFailure;
	private static boolean warnedWriteFailure;

	private RerollButtonLayoutResolver() {
	}

	public static RerollButtonLayout resolve(int leftPos, int topPos) {
		return switch (loadMode()) {
			case AUTO -> isUniqueDarkEffective() ? RerollButtonLayout.uniqueDark(leftPos, topPos) : RerollButtonLayout.vanilla(leftPos, topPos);
			case VANILLA -> RerollButtonLayout.vanilla(leftPos, topPos);
			case UNIQUE_DARK -> RerollButtonLayout.uniqueDark(leftPos, topPos);
		};
	}

	private static Mode loadMode() {
		// A missing file is created with AUTO so the field exists to edit; if the write fails,
		// AUTO is still returned.
		if (!Files.exists(CONFIG_PATH)) {
			JsonObject root = new JsonObject();
			root.addProperty(MODE_FIELD, Mode.AUTO.serializedName);
			writeConfig(root);
			return Mode.AUTO;
		}

		try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
			JsonElement parsed = JsonParser.parseReader(reader);
			if (!parsed.isJsonObject()) {
				warnReadFailure("Villager Reforged client UI config root is not a JSON object at {}. Using AUTO reroll-button layout mode without modifying the file.");
				return Mode.AUTO;
			}

			JsonObject root = parsed.getAsJsonObject();
			JsonElement modeElement = root.get(MODE_FIELD);
			// This also catches numbers, booleans, arrays and JSON null. The field is overwritten
			// with "AUTO" and any other fields in the object are kept.
			if (modeElement == null || !modeElement.isJsonPrimitive() || !modeElement.getAsJsonPrimitive().isString()) {
				root.addProperty(MODE_FIELD, Mode.AUTO.serializedName);
				writeConfig(root);
				return Mode.AUTO;
			}

			// Matching ignores case, so "vanilla" selects VANILLA. An unknown string such as
			// "DARK" is replaced in the file with AUTO.
			return Mode.fromSerialized(modeElement.getAsString()).orElseGet(() -> {
				root.addProperty(MODE_FIELD, Mode.AUTO.serializedName);
				writeConfig(root);
				return Mode.AUTO;
			});
		} catch (RuntimeException | IOException exception) {
			warnReadFailure("Could not read Villager Reforged client UI config at {}. Using AUTO reroll-button layout mode without modifying the file.", exception);
			return Mode.AUTO;
		}
	}

	private static void writeConfig(JsonObject root) {
		try {
			Files.createDirectories(CONFIG_PATH.getParent());
			try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
				GSON.toJson(root, writer);
			}
		} catch (IOException exception) {
			if (!warnedWriteFailure) {
				warnedWriteFailure = true;
				VillagerRerollMod.LOGGER.warn("Could not write Villager Reforged client UI config to {}. Using AUTO reroll-button layout mode.", CONFIG_PATH, exception);
			}
		}
	}

	private static void warnReadFailure(String message) {
		warnReadFailure(message, null);
	}

	/**
	 * The config path fills the {} placeholder. When an exception is present it is passed last, so
	 * the logger prints its stack trace.
	 */
	private static void warnReadFailure(String message, Throwable exception) {
		if (warnedReadFailure) {
			return;
		}

		warnedReadFailure = true;
		if (exception == null) {
			VillagerRerollMod.LOGGER.warn(message, CONFIG_PATH);
		} else {
			VillagerRerollMod.LOGGER.warn(message, CONFIG_PATH, exception);
		}
	}

	private static boolean isUniqueDarkEffective() {
		Minecraft minecraft = Minecraft.getInstance();
		// Covers the case where the client instance isn't available yet, which selects the vanilla
		// layout.
		if (minecraft == null) {
			return false;
		}

		Set<String> officialUniqueDarkPackIds = officialUniqueDarkSelectedPackIds(minecraft);
		if (officialUniqueDarkPackIds.isEmpty()) {
			return false;
		}

		ResourceManager resourceManager = minecraft.getResourceManager();
		Optional<Resource> merchantResource = resourceManager.getResource(VILLAGER_GUI_TEXTURE);
		// Only the pack that actually provides textures/gui/container/villager.png counts. If a
		// higher selected pack overrides that texture, its id is not in the set and the vanilla
		// layout is used.
		return merchantResource.map(Resource::sourcePackId).filter(officialUniqueDarkPackIds::contains).isPresent();
	}

	private static Set<String> officialUniqueDarkSelectedPackIds(Minecraft minecraft) {
		Set<String> packIds = new HashSet<>();
		for (Pack pack : minecraft.getResourcePackRepository().getSelectedPacks()) {
			if (isOfficialUniqueDark(pack)) {
				packIds.add(pack.getId());
			}
		}
		return packIds;
	}

	private static boolean isOfficialUniqueDark(Pack pack) {
		String title = pack.getTitle().getString();
		String description = pack.getDescription().getString();
		// Title and description are joined and lowercased with Locale.ROOT, so matching ignores
		// case without locale effects. Both an author marker and one of two edition strings must
		// appear.
		String searchableText = (title + "\n" + description).toLowerCase(Locale.ROOT);
		boolean officialAuthor = searchableText.contains("sampleauthor");
		boolean supportedEdition = searchableText.contains("unique dark - lite") || searchableText.contains("unique dark - full");
		return officialAuthor && supportedEdition;
	}

	private enum Mode {
		AUTO("AUTO"),
		VANILLA("VANILLA"),
		UNIQUE_DARK("UNIQUE_DARK");

		private final String serializedName;

		Mode(String serializedName) {
			this.serializedName = serializedName;
		}

		/**
		 * Returns empty instead of throwing, so loadMode can rewrite an unknown value.
		 */
		private static Optional<Mode> fromSerialized(String serializedName) {
			for (Mode mode : values()) {
				if (mode.serializedName.equalsIgnoreCase(serializedName)) {
					return Optional.of(mode);
				}
			}
			return Optional.empty();
		}
	}
}
