// Stand-in (stubs/) of Minecraft 1.20.1's Registry: ids of registered values.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public void register(String id, T value) {
        ids.put(value, new ResourceLocation(id));
    }

    public ResourceLocation m_7981_(T value) {
        return ids.get(value);
    }

    public T m_7745_(ResourceLocation id) {
        for (Map.Entry<T, ResourceLocation> entry : ids.entrySet()) if (entry.getValue().equals(id)) return entry.getKey();
        return null;
    }
}
