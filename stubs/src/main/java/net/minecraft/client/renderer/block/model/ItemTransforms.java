// Plain stand-in for Minecraft 1.21.1's ItemTransforms (see README: stand-ins in stubs/).
package net.minecraft.client.renderer.block.model;

/**
 * Holds no transforms; the game's holds one per display context.
 */
public class ItemTransforms {
}
