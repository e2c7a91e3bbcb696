// Plain stand-in for Minecraft 1.21.1's PacketListener (see README: stand-ins in stubs/).
package net.minecraft.network;

public interface PacketListener {
}
