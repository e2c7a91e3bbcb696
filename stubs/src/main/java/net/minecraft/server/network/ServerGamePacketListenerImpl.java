// Plain stand-in for Minecraft 1.21.1's ServerGamePacketListenerImpl (see README: stand-ins in stubs/).
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    protected final Connection connection;
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        this.connection = connection;
        this.player = player;
        player.connection = this;
    }

    public void tick() {
        player.doTick();
    }

    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        // Moves at once; Minecraft also sends a position packet and waits for the client to
        // confirm it.
        player.absMoveTo(x, y, z, yRot, xRot);
    }
}
