// Plain stand-in for Minecraft 1.21.1's ClientboundRotateHeadPacket (see README: stand-ins in stubs/).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientboundRotateHeadPacket implements Packet<ClientGamePacketListener> {
    private final int entityId;
    private final byte yHeadRot;

    public ClientboundRotateHeadPacket(Entity entity, byte yHeadRot) {
        this.entityId = entity.getId();
        this.yHeadRot = yHeadRot;
    }

    public Entity getEntity(Level level) {
        return level.getEntity(entityId);
    }

    public byte getYHeadRot() {
        return yHeadRot;
    }
}
