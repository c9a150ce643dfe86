// Stand-in of Minecraft's ValueOutput: where an entity writes its save data.
package net.minecraft.world.level.storage;

public interface ValueOutput {
	void putString(String key, String value);

	void putInt(String key, int value);

	void store(String key, Object value);
}
