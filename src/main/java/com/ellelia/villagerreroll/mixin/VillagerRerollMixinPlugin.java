/*
 * Makes this mod's mixins depend on whether the villagerconfig mod is loaded, which is checked
 * once when the config loads. If it is absent, shouldApplyMixin rejects every mixin in this config
 * and getMixins adds none. If it is present, TradeGroupMixin is added, and its successful
 * application is reported to RerollContext.
 */
package com.ellelia.villagerreroll.mixin;

import com.ellelia.villagerreroll.RerollContext;

import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class VillagerRerollMixinPlugin implements IMixinConfigPlugin {
    /**
     * Set in onLoad, which Mixin calls before the other plugin methods, so later checks read a
     * value that is already settled.
     */
    private boolean villagerConfigLoaded;

    @Override
    public void onLoad(String mixinPackage) {
        villagerConfigLoaded = FabricLoader.getInstance().isModLoaded("villagerconfig");
    }

    @Override
    public String getRefMapperConfig() {
        // Null keeps the refmap named in the mixin config file.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return villagerConfigLoaded;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        if (!villagerConfigLoaded) {
            return List.of();
        }

        return List.of("TradeGroupMixin");
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        // The fully qualified name is compared, so only TradeGroupMixin's application sets the
        // flag.
        if ("com.ellelia.villagerreroll.mixin.TradeGroupMixin".equals(mixinClassName)) {
            RerollContext.markVillagerConfigMixinAvailable();
        }
    }
}
