// Plain stand-in for Minecraft 1.21.1's RecipeInput (see README: stand-ins in stubs/).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public interface RecipeInput {
    ItemStack getItem(int index);

    int size();
}
