/*
 * After the merchant screen builds its widgets, adds a reroll icon button and a render-only layer
 * that draws MerchantFeedback below the trade panel. RerollButtonLayoutResolver places the button
 * from the screen's left and top offsets. A click sends the same container-id request as the
 * keybind, so both paths reach the server through one packet type.
 */
package com.ellelia.villagerreroll.mixin.client;

import com.ellelia.villagerreroll.client.MerchantFeedback;
import com.ellelia.villagerreroll.client.RerollButtonLayout;
import com.ellelia.villagerreroll.client.RerollButtonLayoutResolver;
import com.ellelia.villagerreroll.client.RerollIconButton;
import com.ellelia.villagerreroll.network.RequestTradeScreenRerollPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MerchantScreen.class)
public abstract class MerchantScreenMixin extends AbstractContainerScreen<@NotNull MerchantMenu> {
    /**
     * The constructor exists only so the class compiles as a subclass; Mixin does not merge mixin
     * constructors into MerchantScreen, so it never runs.
     */
    protected MerchantScreenMixin(MerchantMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * Injecting at TAIL means leftPos and topPos are already computed for this init pass, and the
     * resolver needs them.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void villagerReroll$addPersistentButton(CallbackInfo callbackInfo) {
        RerollButtonLayout layout = RerollButtonLayoutResolver.resolve(leftPos, topPos);
        RerollIconButton rerollButton = new RerollIconButton(
            layout.x(),
            layout.y(),
            layout.hitboxSize(),
            layout.iconSize(),
            Component.literal("Reroll trade tier"),
            () -> ClientPlayNetworking.send(new RequestTradeScreenRerollPayload(menu.containerId))
        );
        rerollButton.setTooltip(Tooltip.create(Component.literal("Reroll trade tier")));
        addRenderableWidget(rerollButton);
        // The feedback starts six pixels below the panel's bottom edge; for example, topPos 40 and
        // imageHeight 166 give y 212.
        addRenderableOnly((graphics, mouseX, mouseY, partialTick) ->
            MerchantFeedback.extract(graphics, font, width, height, topPos + imageHeight + 6));
    }
}
