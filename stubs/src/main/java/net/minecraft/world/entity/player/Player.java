// Stand-in (stubs/) of Minecraft 1.20.1's Player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/**
 * Concrete here, unlike Minecraft's abstract Player.
 */
public class Player extends Entity {
    public Player(EntityType type, Vec3 position, float yRot, float xRot) {
        super(type, position, yRot, xRot);
    }
}
