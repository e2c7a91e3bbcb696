// Plain stand-in for Minecraft 1.21.1's RecipeSerializer (see README: stand-ins in stubs/).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

// The game decodes recipes through a MapCodec; this stand-in reads the recipe JSON directly.
public interface RecipeSerializer<T extends Recipe<?>> {
    T fromJson(JsonObject json);
}
