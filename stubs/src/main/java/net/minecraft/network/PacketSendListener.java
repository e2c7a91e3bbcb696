// Plain stand-in for Minecraft 1.21.1's PacketSendListener (see README: stand-ins in stubs/).
package net.minecraft.network;

public interface PacketSendListener {
}
