/*
 * Injected at the head of ServerLevel.tick, it calls Engine.beginLevelTick. This updates that
 * level's stress score, block-entity budget and entity priorities at the start of each of its
 * ticks.
 */
package com.quabedex.ticktact.mixin;

import com.quabedex.ticktact.engine.Engine;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public class ServerLevelTickHook {
    @Inject(method = "tick", at = @At("HEAD"))
    private void ticktact$beginTick(CallbackInfo ci) {
        Engine.INSTANCE.beginLevelTick((ServerLevel) (Object)this);
    }
}
