// Stand-in of Minecraft's Entity: network id, UUID, level and position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	private static int nextId = 1;
	private final int id = nextId++;
	private final Level level;
	private UUID uuid = UUID.randomUUID();
	private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);

	/**
	 * No EntityType is taken, unlike the game's constructor, so entities here carry no type.
	 */
	protected Entity(Level level) {
		this.level = level;
	}

	public int getId() {
		return id;
	}

	public UUID getUUID() {
		return uuid;
	}

	public void setUUID(UUID uuid) {
		this.uuid = uuid;
	}

	public Level level() {
		return level;
	}

	public RegistryAccess registryAccess() {
		return level.registryAccess();
	}

	public Vec3 position() {
		return position;
	}

	public void setPos(double x, double y, double z) {
		position = new Vec3(x, y, z);
	}

	public double distanceToSqr(Entity other) {
		return position.distanceToSqr(other.position);
	}
}
