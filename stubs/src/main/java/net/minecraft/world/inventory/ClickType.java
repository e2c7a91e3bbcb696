// Plain stand-in for Minecraft 1.21.1's ClickType (see README: stand-ins in stubs/).
package net.minecraft.world.inventory;

public enum ClickType {
    /**
     * Only PICKUP exists here.
     */
    PICKUP
}
