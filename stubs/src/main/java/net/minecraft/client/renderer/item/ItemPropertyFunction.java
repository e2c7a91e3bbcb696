// Plain stand-in for Minecraft 1.21.1's ItemPropertyFunction (see README: stand-ins in stubs/).
package net.minecraft.client.renderer.item;

/**
 * No call method, unlike the game's.
 */
public interface ItemPropertyFunction {
}
