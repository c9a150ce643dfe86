// Stand-in of Minecraft's ValueInput: where an entity reads its save data from.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
	String getStringOr(String key, String defaultValue);

	int getIntOr(String key, int defaultValue);

	<T> Optional<T> read(String key, Class<T> type);
}
