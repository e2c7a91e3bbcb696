// Plain stand-in for Minecraft 1.21.1's ClientboundPlayerInfoUpdatePacket (see README: stand-ins in stubs/).
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.EnumSet;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ClientboundPlayerInfoUpdatePacket implements Packet<ClientGamePacketListener> {
    /**
     * Both arguments are ignored here; Minecraft builds an entry for each given player.
     */
    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, Collection<ServerPlayer> players) {
    }

    public enum Action {
        ADD_PLAYER,
        UPDATE_GAME_MODE,
        UPDATE_LISTED
    }
}
