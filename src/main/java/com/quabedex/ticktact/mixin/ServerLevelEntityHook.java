package com.quabedex.ticktact.mixin;

import com.quabedex.ticktact.engine.Engine;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Entity gate: an entity's tick is cancelled when Engine throttles it this tick.
 */
@Mixin(ServerLevel.class)
public class ServerLevelEntityHook {
    @Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true)
    private void ticktact$gateEntity(Entity entity, CallbackInfo ci) {
        if (!Engine.INSTANCE.shouldTickEntity((ServerLevel) (Object)this, entity)) ci.cancel();
    }
}
