// Plain stand-in for Minecraft 1.21.1's ServerPlayer (see README: stand-ins in stubs/).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile, ClientInformation clientInformation) {
        super(level, BlockPos.ZERO, 0.0F, gameProfile);
        getEntityData().set(DATA_PLAYER_MODE_CUSTOMISATION, (byte) clientInformation.modelCustomisation());
    }

    // The level's tick runs none of the living and player tick: that is doTick, which the connection runs each tick
    // (as the client's movement packets do).
    @Override
    public void tick() {
    }

    public void doTick() {
        super.tick();
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != level()) {
            setLevel(level);
            level.addFreshEntity(this);
        }
        connection.teleport(x, y, z, yRot, xRot);
    }
}
