/*
 * Gives read access to a merchant menu's private trader field through a getter that Mixin
 * generates when the class loads.
 */
package com.ellelia.villagerreroll.mixin;

import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MerchantMenu.class)
public interface MerchantMenuAccessor {
    @Accessor("trader")
    Merchant villagerReroll$getTrader();
}
