// Plain stand-in for Minecraft 1.21.1's CustomRecipe (see README: stand-ins in stubs/).
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    /**
     * Ignores the category, unlike Minecraft.
     */
    public CustomRecipe(CraftingBookCategory category) {
    }
}
