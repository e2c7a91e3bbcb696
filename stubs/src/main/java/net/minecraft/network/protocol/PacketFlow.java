// Plain stand-in for Minecraft 1.21.1's PacketFlow (see README: stand-ins in stubs/).
package net.minecraft.network.protocol;

public enum PacketFlow {
    /**
     * Only SERVERBOUND here; Minecraft also has CLIENTBOUND.
     */
    SERVERBOUND
}
