// Plain stand-in for Minecraft 1.21.1's RecipeHolder (see README: stand-ins in stubs/).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
}
