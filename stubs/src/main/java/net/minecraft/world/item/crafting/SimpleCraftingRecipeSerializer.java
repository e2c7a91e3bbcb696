// Plain stand-in for Minecraft 1.21.1's SimpleCraftingRecipeSerializer (see README: stand-ins in stubs/).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import java.util.Arrays;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        this.constructor = constructor;
    }

    public T fromJson(JsonObject json) {
        String name = json.has("category") ? json.get("category").getAsString() : "misc";
        return constructor.create(Arrays.stream(CraftingBookCategory.values()).filter(c -> c.getSerializedName().equals(name)).findFirst().orElse(CraftingBookCategory.MISC));
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
