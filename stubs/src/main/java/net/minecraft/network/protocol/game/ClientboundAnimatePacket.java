// Plain stand-in for Minecraft 1.21.1's ClientboundAnimatePacket (see README: stand-ins in stubs/).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundAnimatePacket implements Packet<ClientGamePacketListener> {
    public ClientboundAnimatePacket(Entity entity, int action) {
    }
}
