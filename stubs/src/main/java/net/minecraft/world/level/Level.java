// Stand-in (stubs/) of Minecraft 1.20.1's Level: dimension, game time and the ticking block entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.TickingBlockEntity;

public abstract class Level {
    private final ResourceKey<Level> dimension;
    private final List<TickingBlockEntity> blockEntityTickers = new ArrayList<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public long m_46467_() { return gameTime; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public abstract List<? extends Player> m_6907_();

    public void addBlockEntityTicker(TickingBlockEntity ticker) {
        blockEntityTickers.add(ticker);
    }

    /** Drops the removed block entities and ticks the others. */
    public void tickBlockEntities() {
        blockEntityTickers.removeIf(TickingBlockEntity::m_142220_);
        for (TickingBlockEntity ticker : blockEntityTickers) ticker.m_142224_();
    }
}
