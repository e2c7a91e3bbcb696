// Plain stand-in for Minecraft 1.21.1's InteractionResult (see README: stand-ins in stubs/).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
