// Plain stand-in for Minecraft 1.21.1's DeltaTracker (see README: stand-ins in stubs/).
package net.minecraft.client;

public interface DeltaTracker {
    /**
     * No tick deltas can be read here, unlike the game's tracker.
     */
    DeltaTracker ZERO = new DeltaTracker() {};
}
