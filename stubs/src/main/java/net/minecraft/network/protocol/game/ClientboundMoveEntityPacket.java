// Plain stand-in for Minecraft 1.21.1's ClientboundMoveEntityPacket (see README: stand-ins in stubs/). Only the rotation form.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public abstract class ClientboundMoveEntityPacket implements Packet<ClientGamePacketListener> {
    protected ClientboundMoveEntityPacket(int entityId, byte yRot, byte xRot, boolean onGround) {
    }

    public static class Rot extends ClientboundMoveEntityPacket {
        public Rot(int entityId, byte yRot, byte xRot, boolean onGround) {
            super(entityId, yRot, xRot, onGround);
        }
    }
}
