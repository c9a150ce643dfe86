// Stand-in of Fabric API's ServerEntityEvents: entity unload.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * Unload event whose invoker calls each listener in registration order.
 */
public final class ServerEntityEvents {
	public static final Event<Unload> ENTITY_UNLOAD = new Event<>(listeners -> (entity, world) -> listeners.forEach(listener -> listener.onUnload(entity, world)));

	private ServerEntityEvents() {
	}

	public interface Unload {
		void onUnload(Entity entity, ServerLevel world);
	}
}
