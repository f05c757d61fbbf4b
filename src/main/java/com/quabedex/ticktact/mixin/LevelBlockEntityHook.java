package com.quabedex.ticktact.mixin;

import com.quabedex.ticktact.engine.Engine;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.TickingBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Block entity gate: each ticker runs only when Engine lets its chunk tick this tick.
 */
@Mixin(Level.class)
public class LevelBlockEntityHook {
    @Redirect(method = "tickBlockEntities", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/entity/TickingBlockEntity;m_142224_()V"))
    private void ticktact$gateBlockEntity(TickingBlockEntity ticker) {
        if (Engine.INSTANCE.shouldTickBlockEntity((Level) (Object)this, ChunkPos.m_151388_(ticker.m_142689_()))) {
            ticker.m_142224_();
        }
    }
}
