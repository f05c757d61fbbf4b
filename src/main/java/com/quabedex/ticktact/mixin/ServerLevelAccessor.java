/*
 * Mixin accessor that gives Engine the level's EntityTickList, whose active entities
 * EntityTickListAccessor then reads.
 */
package com.quabedex.ticktact.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.entity.EntityTickList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ServerLevel.class)
public interface ServerLevelAccessor {
    @Accessor
    EntityTickList getEntityTickList();
}
