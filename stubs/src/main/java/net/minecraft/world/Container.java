// Plain stand-in for Minecraft 1.21.1's Container (see README: stand-ins in stubs/).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();
}
