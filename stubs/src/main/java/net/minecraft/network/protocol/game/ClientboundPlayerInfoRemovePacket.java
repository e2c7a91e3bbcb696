// Plain stand-in for Minecraft 1.21.1's ClientboundPlayerInfoRemovePacket (see README: stand-ins in stubs/).
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.UUID;
import net.minecraft.network.protocol.Packet;

public class ClientboundPlayerInfoRemovePacket implements Packet<ClientGamePacketListener> {
    public ClientboundPlayerInfoRemovePacket(List<UUID> profileIds) {
    }
}
