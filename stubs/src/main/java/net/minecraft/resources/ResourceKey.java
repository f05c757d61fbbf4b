// Stand-in (stubs/) of Minecraft 1.20.1's ResourceKey: its location.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation m_135782_) {
}
