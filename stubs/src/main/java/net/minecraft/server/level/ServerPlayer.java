// Stand-in (stubs/) of Minecraft 1.20.1's ServerPlayer: a player placed by the world file.
package net.minecraft.server.level;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public ServerPlayer(EntityType type, Vec3 position, float yRot, float xRot) {
        super(type, position, yRot, xRot);
    }
}
