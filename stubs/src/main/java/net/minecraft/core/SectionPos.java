// Stand-in (stubs/) of Minecraft 1.20.1's SectionPos.
package net.minecraft.core;

public final class SectionPos {
    public static int m_235865_(double coordinate) { return (int) Math.floor(coordinate) >> 4; }
}
