/*
 * Intercepts key presses on container screens. On merchant screens only, it turns the reroll key
 * into a request to the server that carries the open menu's container id.
 */
package com.ellelia.villagerreroll.mixin.client;

import com.ellelia.villagerreroll.client.VillagerRerollClient;
import com.ellelia.villagerreroll.network.RequestTradeScreenRerollPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenKeybindMixin<T extends AbstractContainerMenu> {
    /**
     * Bound to the target's own getMenu and used here only to read the container id.
     */
    @Shadow
    public abstract T getMenu();

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void villagerReroll$openRerollMenuFromTradeScreen(
        KeyEvent event,
        CallbackInfoReturnable<Boolean> callbackInfo
    ) {
        // The injection runs on every container screen, so non-merchant screens return here and
        // handle the key as usual.
        if (!((Object) this instanceof MerchantScreen)) {
            return;
        }

        if (VillagerRerollClient.matchesOpenRerollMenuKey(event)) {
            ClientPlayNetworking.send(new RequestTradeScreenRerollPayload(getMenu().containerId));
            // Setting a return value on a cancellable HEAD injection ends keyPressed at once and
            // reports the key as handled, so the screen's own handling of that key is skipped.
            callbackInfo.setReturnValue(true);
        }
    }
}
