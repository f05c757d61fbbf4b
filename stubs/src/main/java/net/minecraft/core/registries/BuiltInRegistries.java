// Stand-in (stubs/) of Minecraft 1.20.1's BuiltInRegistries: the entity type registry, with vanilla tracking ranges.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    public static final Registry<EntityType> f_256780_ = new Registry<>();

    static {
        f_256780_.register("minecraft:player", new EntityType(32));
        f_256780_.register("minecraft:ender_dragon", new EntityType(10));
        f_256780_.register("minecraft:zombie", new EntityType(8));
        f_256780_.register("minecraft:cow", new EntityType(10));
        f_256780_.register("minecraft:item", new EntityType(6));
        f_256780_.register("minecraft:arrow", new EntityType(4));
        f_256780_.register("minecraft:ender_pearl", new EntityType(4));
    }
}
