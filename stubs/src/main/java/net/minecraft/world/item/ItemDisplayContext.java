// Plain stand-in for Minecraft 1.21.1's ItemDisplayContext (see README: stand-ins in stubs/).
package net.minecraft.world.item;

/**
 * Has no constants, unlike Minecraft's ItemDisplayContext.
 */
public enum ItemDisplayContext {
}
