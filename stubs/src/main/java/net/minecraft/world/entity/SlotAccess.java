// Plain stand-in for Minecraft 1.21.1's SlotAccess (see README: stand-ins in stubs/).
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    /**
     * There is no get here, unlike Minecraft's SlotAccess.
     */
    boolean set(ItemStack stack);
}
