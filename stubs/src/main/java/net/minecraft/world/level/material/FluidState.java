// Plain stand-in for Minecraft 1.21.1's FluidState (see README: stand-ins in stubs/).
package net.minecraft.world.level.material;

public class FluidState {
    private final boolean empty;

    public FluidState(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
