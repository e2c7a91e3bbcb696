// Plain stand-in for Minecraft 1.21.1's TooltipFlag (see README: stand-ins in stubs/).
package net.minecraft.world.item;

/**
 * Lacks Minecraft's ADVANCED flag and isAdvanced.
 */
public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {};
}
