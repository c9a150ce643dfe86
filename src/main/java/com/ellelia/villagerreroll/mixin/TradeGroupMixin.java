/*
 * Redirects one call inside villagerconfig's TradeGroup.getTrades: the step that puts an optional
 * random seed on a loot context builder. A flag read from RerollContext on every call decides
 * whether the seed is applied, so the result depends on shared state set elsewhere, not on
 * anything held here.
 */
package com.ellelia.villagerreroll.mixin;

import com.ellelia.villagerreroll.RerollContext;

import me.drex.villagerconfig.common.data.TradeGroup;

import net.minecraft.world.level.storage.loot.LootContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * remap is off for the class because villagerconfig's own names are not mapped, and on for the
 * target because LootContext.Builder is a Minecraft class.
 */
@Mixin(value = TradeGroup.class, remap = false)
public abstract class TradeGroupMixin {
    // Skips villagerconfig's deterministic loot seed while a reroll asks for fresh randomness;
    // otherwise the original seed is applied.
    @Redirect(
        method = "getTrades",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/level/storage/loot/LootContext$Builder;withOptionalRandomSeed(J)Lnet/minecraft/world/level/storage/loot/LootContext$Builder;",
            remap = true
        ),
        remap = false
    )
    private LootContext.Builder villagerReroll$conditionallySkipDeterministicSeed(
        LootContext.Builder builder,
        long seed
    ) {
        if (RerollContext.shouldUseFreshRandom()) {
            // Returning the builder untouched leaves no seed set, so the loot roll is not tied to
            // the given seed.
            return builder;
        }

        return builder.withOptionalRandomSeed(seed);
    }
}
