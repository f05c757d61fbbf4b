// Stand-in (stubs/) of Minecraft 1.20.1's Registry: values by id and ids by value.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public void register(String id, T value) {
        ResourceLocation location = new ResourceLocation(id);
        byId.put(location, value);
        ids.put(value, location);
    }

    public ResourceLocation m_7981_(T value) {
        return ids.get(value);
    }

    public T m_7745_(ResourceLocation id) {
        return byId.get(id);
    }
}
