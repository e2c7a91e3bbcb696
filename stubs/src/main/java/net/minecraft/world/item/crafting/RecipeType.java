// Plain stand-in for Minecraft 1.21.1's RecipeType (see README: stand-ins in stubs/).
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>() {};
}
