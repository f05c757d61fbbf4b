// Stand-in (stubs/) of Minecraft 1.20.1's BlockPos: x, y, z.
package net.minecraft.core;

public record BlockPos(int m_123341_, int m_123342_, int m_123343_) {
}
