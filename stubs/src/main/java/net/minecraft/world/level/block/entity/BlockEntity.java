// Stand-in (stubs/) of a ticking block entity of Minecraft 1.20.1, placed by the world file: it counts its ticks.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class BlockEntity implements TickingBlockEntity {
    private final BlockPos pos;
    private int ticks;

    public BlockEntity(BlockPos pos) {
        this.pos = pos;
    }

    @Override public void m_142224_() { ticks++; }
    @Override public boolean m_142220_() { return false; } // the world file's block entities stay
    @Override public BlockPos m_142689_() { return pos; }
}
