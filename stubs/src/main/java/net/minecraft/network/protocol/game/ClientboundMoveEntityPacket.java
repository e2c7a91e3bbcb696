// Plain stand-in for Minecraft 1.21.1's ClientboundMoveEntityPacket (see README: stand-ins in stubs/). Only the rotation form.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class ClientboundMoveEntityPacket implements Packet<ClientGamePacketListener> {
    protected final int entityId;
    protected final byte yRot;
    protected final byte xRot;
    protected final boolean onGround;

    protected ClientboundMoveEntityPacket(int entityId, byte yRot, byte xRot, boolean onGround) {
        this.entityId = entityId;
        this.yRot = yRot;
        this.xRot = xRot;
        this.onGround = onGround;
    }

    public Entity getEntity(Level level) {
        return level.getEntity(entityId);
    }

    public byte getyRot() {
        return yRot;
    }

    public byte getxRot() {
        return xRot;
    }

    public boolean isOnGround() {
        return onGround;
    }

    public static class Rot extends ClientboundMoveEntityPacket {
        public Rot(int entityId, byte yRot, byte xRot, boolean onGround) {
            super(entityId, yRot, xRot, onGround);
        }
    }
}
