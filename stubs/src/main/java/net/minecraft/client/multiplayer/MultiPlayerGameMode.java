// Plain stand-in for Minecraft 1.21.1's MultiPlayerGameMode (see README: stand-ins in stubs/). Mining is the client's
// left click held on a block: destroying from startDestroyBlock until stopDestroyBlock.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    /**
     * Always survival here; the game takes the mode the server sends.
     */
    private final GameType localPlayerMode = GameType.SURVIVAL;
    private boolean isDestroying;

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    public boolean canHurtPlayer() {
        return localPlayerMode.isSurvival();
    }

    public boolean startDestroyBlock(BlockPos loc, Direction face) {
        isDestroying = true;
        return true;
    }

    public void stopDestroyBlock() {
        isDestroying = false;
    }

    public boolean isDestroying() {
        return isDestroying;
    }
}
