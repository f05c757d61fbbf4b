/*
 * Injected at the start of MinecraftServer.loadLevel, it hands the server instance to Engine.
 * Engine stores it for per-tick timing and clears all per-level data and counters.
 */
package com.quabedex.ticktact.mixin;

import com.quabedex.ticktact.engine.Engine;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public class MinecraftServerHook {
    @Inject(method = "loadLevel", at = @At("HEAD"))
    private void ticktact$bindServer(CallbackInfo ci) {
        Engine.INSTANCE.bindServer((MinecraftServer)(Object)this);
    }
}
