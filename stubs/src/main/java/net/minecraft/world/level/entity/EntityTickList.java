// Stand-in (stubs/) of Minecraft 1.20.1's EntityTickList: the active entities by id.
package net.minecraft.world.level.entity;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;

public class EntityTickList {
    private final Int2ObjectMap<Entity> active = new Int2ObjectLinkedOpenHashMap<>();

    public void add(Entity entity) { active.put(entity.m_19879_(), entity); }
    public void forEach(Consumer<Entity> action) { active.values().forEach(action); }
}
