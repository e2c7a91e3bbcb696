// Plain stand-in for Minecraft 1.21.1's MultiPlayerGameMode (see README: stand-ins in stubs/).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private final GameType localPlayerMode = GameType.SURVIVAL;

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    public boolean canHurtPlayer() {
        return localPlayerMode.isSurvival();
    }

    public boolean isDestroying() {
        return false;
    }
}
