// Stand-in (stubs/) of Minecraft 1.20.1's Entity: id, type, position, view direction and tick count.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final EntityType type;
    /**
     * Here the position is fixed at construction, unlike in Minecraft, where an entity's position
     * changes as it moves.
     */
    private final Vec3 position;
    private final float yRot;
    private final float xRot;
    public int f_19797_;

    public Entity(EntityType type, Vec3 position, float yRot, float xRot) {
        this.type = type;
        this.position = position;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public int m_19879_() { return id; }
    public EntityType m_6095_() { return type; }
    public Vec3 m_20182_() { return position; }
    public double m_20185_() { return position.x(); }
    public double m_20189_() { return position.z(); }
    public void m_8119_() { f_19797_++; }

    public double m_20280_(Entity other) {
        Vec3 d = position.m_82546_(other.position);
        return d.m_82526_(d);
    }

    /** The view vector of pitch (xRot) and yaw (yRot), in degrees. */
    public Vec3 m_20252_(float partialTicks) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
