// Stand-in (stubs/) of Minecraft 1.20.1's TickingBlockEntity: tick, isRemoved, getPos.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public interface TickingBlockEntity {
    void m_142224_();
    boolean m_142220_();
    BlockPos m_142689_();
}
