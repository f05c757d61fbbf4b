// Stand-in (stubs/) of Minecraft 1.20.1's EntityType: its client tracking range in chunks.
package net.minecraft.world.entity;

public record EntityType(int m_20681_) {
}
