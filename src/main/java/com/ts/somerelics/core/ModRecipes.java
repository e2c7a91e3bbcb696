/*
 * Registers the serializer for the special Void of Chaos crafting recipe through a deferred
 * register, which register(IEventBus) attaches to the mod bus.
 */
package com.ts.somerelics.core;

import com.ts.somerelics.item.TheVoidOfChaosItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = 
            DeferredRegister.create(BuiltInRegistries.RECIPE_SERIALIZER, "somerelics");

    /**
     * SimpleCraftingRecipeSerializer stores only the crafting book category, so matching and
     * result come from VoidOfChaosRecipe, which is constructed from that category.
     */
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<TheVoidOfChaosItem.VoidOfChaosRecipe>> VOID_OF_CHAOS_RECIPE = 
            SERIALIZERS.register("crafting_special_void_of_chaos", () -> new SimpleCraftingRecipeSerializer<>(TheVoidOfChaosItem.VoidOfChaosRecipe::new));

    public static void register(IEventBus eventBus) {
        SERIALIZERS.register(eventBus);
    }
}
