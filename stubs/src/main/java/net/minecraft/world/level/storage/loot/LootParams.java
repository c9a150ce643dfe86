// Stand-in of Minecraft's LootParams: a level and named parameters.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;

public final class LootParams {
	private final ServerLevel level;
	private final Map<ContextKey<?>, Object> parameters;

	private LootParams(ServerLevel level, Map<ContextKey<?>, Object> parameters) {
		this.level = level;
		this.parameters = parameters;
	}

	public ServerLevel getLevel() {
		return level;
	}

	public static final class Builder {
		private final ServerLevel level;
		private final Map<ContextKey<?>, Object> parameters = new HashMap<>();

		public Builder(ServerLevel level) {
			this.level = level;
		}

		public <T> Builder withParameter(ContextKey<T> key, T value) {
			parameters.put(key, value);
			return this;
		}

		/**
		 * Only missing keys are rejected here, while Minecraft's builder also rejects parameters
		 * its set does not allow.
		 */
		public LootParams create(Set<ContextKey<?>> required) {
			for (ContextKey<?> key : required) {
				if (!parameters.containsKey(key)) {
					throw new IllegalArgumentException("Missing required loot parameter " + key.name());
				}
			}
			return new LootParams(level, Map.copyOf(parameters));
		}
	}
}
