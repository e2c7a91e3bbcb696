// Plain stand-in for Minecraft 1.21.1's Rarity (see README: stand-ins in stubs/).
package net.minecraft.world.item;

public enum Rarity {
    /**
     * RARE is absent, unlike Minecraft.
     */
    COMMON, UNCOMMON, EPIC
}
