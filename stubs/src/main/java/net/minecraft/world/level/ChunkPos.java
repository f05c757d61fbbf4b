// Stand-in (stubs/) of Minecraft 1.20.1's ChunkPos: chunk coordinates packed into a long.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public final class ChunkPos {
    public static long m_45589_(int x, int z) { return x & 0xFFFFFFFFL | (z & 0xFFFFFFFFL) << 32; }
    public static int m_45592_(long packed) { return (int) packed; }
    public static int m_45602_(long packed) { return (int) (packed >>> 32); }
    public static long m_151388_(BlockPos pos) { return m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
}
