// Plain stand-in for Minecraft 1.21.1's CraftingRecipe (see README: stand-ins in stubs/).
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    default RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }
}
