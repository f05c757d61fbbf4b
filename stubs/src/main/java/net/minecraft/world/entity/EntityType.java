// Stand-in (stubs/) of Minecraft 1.20.1's EntityType: only its client tracking range.
package net.minecraft.world.entity;

public class EntityType {
    private final int clientTrackingRange;

    public EntityType(int clientTrackingRange) {
        this.clientTrackingRange = clientTrackingRange;
    }

    /** Client tracking range in chunks. */
    public int m_20681_() {
        return clientTrackingRange;
    }
}
