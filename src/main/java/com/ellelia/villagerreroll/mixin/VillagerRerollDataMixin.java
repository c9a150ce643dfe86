/*
 * Adds a per-villager layout fingerprint string to Villager and exposes it through
 * VillagerRerollDataHolder. The value is saved with the villager under one key when not blank, and
 * read back on load with empty as the default. Each time trades are updated, TradeLayoutTracker is
 * asked to refresh it for this villager.
 */
package com.ellelia.villagerreroll.mixin;

import com.ellelia.villagerreroll.TradeLayoutTracker;
import com.ellelia.villagerreroll.VillagerRerollDataHolder;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Villager.class)
public abstract class VillagerRerollDataMixin implements VillagerRerollDataHolder {
    @Unique
    private String villagerReroll$layoutFingerprint = "";

    @Override
    public String villagerReroll$getLayoutFingerprint() {
        return villagerReroll$layoutFingerprint;
    }

    @Override
    public void villagerReroll$setLayoutFingerprint(String fingerprint) {
        // Null becomes empty, so isBlank in the save hook and callers of the getter never meet
        // null.
        villagerReroll$layoutFingerprint = fingerprint == null ? "" : fingerprint;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void villagerReroll$saveLayoutFingerprint(ValueOutput output, CallbackInfo callbackInfo) {
        // A villager without a fingerprint writes no key, and loading then yields the empty
        // default, which is the same state.
        if (!villagerReroll$layoutFingerprint.isBlank()) {
            output.putString("VillagerReforgedLayout", villagerReroll$layoutFingerprint);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void villagerReroll$readLayoutFingerprint(ValueInput input, CallbackInfo callbackInfo) {
        villagerReroll$layoutFingerprint = input.getStringOr("VillagerReforgedLayout", "");
    }

    @Inject(method = "updateTrades", at = @At("TAIL"))
    private void villagerReroll$updateLayoutFingerprintAfterTrades(ServerLevel serverLevel, CallbackInfo callbackInfo) {
        // The double cast is needed because the mixin class is not a Villager to the compiler; at
        // runtime this is the target villager.
        TradeLayoutTracker.updateFingerprintAfterTradeGeneration((Villager) (Object) this);
    }
}
