/*
 * Mixin accessor that exposes EntityTickList's active entity map, keyed by int id, which Engine
 * reads each level tick to compute priorities.
 */
package com.quabedex.ticktact.mixin;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityTickList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EntityTickList.class)
public interface EntityTickListAccessor {
    @Accessor
    Int2ObjectMap<Entity> getActive();
}
