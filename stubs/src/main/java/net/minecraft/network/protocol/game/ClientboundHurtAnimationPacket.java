// Plain stand-in for Minecraft 1.21.1's ClientboundHurtAnimationPacket (see README: stand-ins in stubs/).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.LivingEntity;

public class ClientboundHurtAnimationPacket implements Packet<ClientGamePacketListener> {
    public ClientboundHurtAnimationPacket(LivingEntity entity) {
    }
}
