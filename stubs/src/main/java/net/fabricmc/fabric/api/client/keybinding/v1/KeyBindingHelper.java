// Stand-in of Fabric API's KeyBindingHelper: keeps the key mappings that mods register.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

/**
 * Keeps registered key mappings in one static list and rejects a repeated name with
 * IllegalArgumentException.
 */
public final class KeyBindingHelper {
	private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

	private KeyBindingHelper() {
	}

	public static KeyMapping registerKeyBinding(KeyMapping keyMapping) {
		if (KEY_MAPPINGS.stream().anyMatch(registered -> registered.getName().equals(keyMapping.getName()))) {
			throw new IllegalArgumentException("Key mapping " + keyMapping.getName() + " is already registered");
		}
		KEY_MAPPINGS.add(keyMapping);
		return keyMapping;
	}

	public static List<KeyMapping> getKeyMappings() {
		return List.copyOf(KEY_MAPPINGS);
	}
}
