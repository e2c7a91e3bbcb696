// Plain stand-in for Minecraft 1.21.1's FluidState (see README: stand-ins in stubs/).
package net.minecraft.world.level.material;

public class FluidState {
    // No block holds a liquid here.
    public boolean isEmpty() {
        return true;
    }
}
