// Stand-in (stubs/) of Minecraft 1.20.1's ServerLevel: its players, its entity tick list and its tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTickList;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final EntityTickList entityTickList = new EntityTickList();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; }
    @Override public List<ServerPlayer> m_6907_() { return players; }

    public void addFreshEntity(Entity entity) {
        if (entity instanceof ServerPlayer player) players.add(player);
        entityTickList.add(entity);
    }

    /** Game time +1, then each active entity, then the block entities. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // Here hasTimeLeft is ignored, unlike in Minecraft, where the level passes it on to its
        // chunk source's tick.
        gameTime++;
        entityTickList.forEach(this::tickNonPassenger);
        tickBlockEntities();
    }

    public void tickNonPassenger(Entity entity) {
        entity.m_8119_();
    }
}
