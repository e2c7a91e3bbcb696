// Plain stand-in for Minecraft 1.21.1's UseAnim (see README: stand-ins in stubs/).
package net.minecraft.world.item;

/**
 * Lacks EAT, BLOCK and other Minecraft animations.
 */
public enum UseAnim {
    NONE, DRINK, BOW
}
