// Plain stand-in for Minecraft 1.21.1's Packet (see README: stand-ins in stubs/).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
