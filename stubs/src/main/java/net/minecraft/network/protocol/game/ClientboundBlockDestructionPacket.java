// Plain stand-in for Minecraft 1.21.1's ClientboundBlockDestructionPacket (see README: stand-ins in stubs/).
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;

public class ClientboundBlockDestructionPacket implements Packet<ClientGamePacketListener> {
    public ClientboundBlockDestructionPacket(int id, BlockPos pos, int progress) {
    }
}
