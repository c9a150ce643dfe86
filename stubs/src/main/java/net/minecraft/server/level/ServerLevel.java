// Stand-in of Minecraft's ServerLevel: the server's entities by network id, ticks and random sequences.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	private final Map<Integer, Entity> entities = new LinkedHashMap<>();
	private final Map<Identifier, RandomSource> randomSequences = new HashMap<>();

	public ServerLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
		super(dimension, registryAccess);
	}

	@Override
	public boolean isClientSide() {
		return false;
	}

	@Override
	public Entity getEntity(int id) {
		return entities.get(id);
	}

	public Collection<Entity> getAllEntities() {
		return entities.values();
	}

	public void addFreshEntity(Entity entity) {
		entities.put(entity.getId(), entity);
	}

	public void removeEntity(Entity entity) {
		entities.remove(entity.getId());
	}

	/** A named sequence keeps its state, so each draw from it goes on where the last stopped. */
	public RandomSource getRandomSequence(Identifier id) {
		return randomSequences.computeIfAbsent(id, ignored -> RandomSource.create());
	}

	public void tickTime(long ticks) {
		gameTime += ticks;
	}
}
