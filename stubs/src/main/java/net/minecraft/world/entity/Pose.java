// Plain stand-in for Minecraft 1.21.1's Pose (see README: stand-ins in stubs/).
package net.minecraft.world.entity;

/**
 * Only two poses exist here, unlike Minecraft's enum.
 */
public enum Pose {
    STANDING,
    DYING
}
