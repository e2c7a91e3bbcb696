// Plain stand-in for Minecraft 1.21.1's ServerChunkCache (see README: stand-ins in stubs/).
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    public final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    // Every connected player in the level tracks every entity.
    public void broadcast(Entity entity, Packet<?> packet) {
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player != entity && player.level() == level) player.connection.send(packet);
        }
    }
}
