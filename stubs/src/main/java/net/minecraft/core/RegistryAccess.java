// Stand-in of Minecraft's RegistryAccess: the registries of one world.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

/**
 * Maps registry keys to registries, and lookupOrThrow throws IllegalStateException for an absent
 * key.
 */
public final class RegistryAccess {
	private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

	public RegistryAccess add(Registry<?> registry) {
		registries.put(registry.key(), registry);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
		Registry<E> registry = (Registry<E>) registries.get(key);
		if (registry == null) {
			throw new IllegalStateException("Missing registry: " + key.identifier());
		}
		return registry;
	}
}
