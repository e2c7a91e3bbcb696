// Plain stand-in for Minecraft 1.21.1's Potion (see README: stand-ins in stubs/).
package net.minecraft.world.item.alchemy;

/**
 * Holds no effects, unlike Minecraft.
 */
public class Potion {
}
