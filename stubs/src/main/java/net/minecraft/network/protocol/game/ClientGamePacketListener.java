// Plain stand-in for Minecraft 1.21.1's ClientGamePacketListener (see README: stand-ins in stubs/).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
