// Stand-in of Fabric Loader: the mods are those whose fabric.mod.json is on the class path.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Reads every fabric.mod.json on the system class path once, when the class loads, and answers mod
 * ids, entrypoints and mixin configs from them.
 */
public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	private final List<JsonObject> mods = new ArrayList<>();

	private FabricLoader() {
		try {
			for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * VillagerConfig's replacement shares the stand-ins' jar, so it counts as loaded when the
	 * system property villagerconfig is true.
	 */
	public boolean isModLoaded(String id) {
		return "villagerconfig".equals(id) ? Boolean.getBoolean("villagerconfig") : mods.stream().anyMatch(mod -> id.equals(mod.get("id").getAsString()));
	}

	public Path getConfigDir() {
		return Path.of("config").toAbsolutePath();
	}

	/** Creates each class that the mods list under the entrypoint key. */
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		// Accepts only plain class-name strings, not the object form with an adapter that Fabric
		// Loader also allows.
		return listed(mod -> mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has(key) ? mod.getAsJsonObject("entrypoints").getAsJsonArray(key) : null)
			.map(className -> {
				try {
					return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
				} catch (ReflectiveOperationException exception) {
					throw new IllegalStateException("Could not create entrypoint " + className, exception);
				}
			}).toList();
	}

	/** The mixin configs that the mods list. */
	public List<String> getMixinConfigs() {
		return listed(mod -> mod.has("mixins") ? mod.getAsJsonArray("mixins") : null).toList();
	}

	public List<String> getModIds() {
		return mods.stream().map(mod -> mod.get("id").getAsString()).toList();
	}

	private Stream<String> listed(Function<JsonObject, Iterable<JsonElement>> field) {
		List<String> values = new ArrayList<>();
		for (JsonObject mod : mods) {
			Iterable<JsonElement> list = field.apply(mod);
			if (list != null) {
				list.forEach(element -> values.add(element.getAsString()));
			}
		}
		return values.stream();
	}
}
