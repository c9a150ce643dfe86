// Stand-in of Minecraft's EntityHitResult: the entity a use aims at.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public record EntityHitResult(Entity entity) {
}
