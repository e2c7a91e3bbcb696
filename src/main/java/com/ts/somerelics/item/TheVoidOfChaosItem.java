/*
 * Adds an epic item that stacks to one, plus a custom crafting recipe. The recipe matches a grid
 * with exactly one void item and exactly one other stack whose registry id is not on the
 * annihilation blacklist. Its result is one copy of the void item. Both matches and assemble rely
 * on find to pick out the two stacks.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.config.SomeRelicsConfig;
import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.core.ModRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class TheVoidOfChaosItem extends Item {

    public TheVoidOfChaosItem() {
        super(new Properties()
                .stacksTo(1)
                .rarity(Rarity.EPIC));
    }

    // 合成格中恰好一個混沌‧虛焉與一個其他物品：該物品被抹除，虛焉返回.
    public static class VoidOfChaosRecipe extends CustomRecipe {

        public VoidOfChaosRecipe(CraftingBookCategory category) {
            super(category);
        }

        /**
         * Returns the only non-empty stack that is the void item (voidItem true) or is not the
         * void item (false). A second such stack makes it return EMPTY, so two void items or two
         * other items fail the match.
         */
        private static ItemStack find(CraftingInput input, boolean voidItem) {
            ItemStack found = ItemStack.EMPTY;
            for (int i = 0; i < input.size(); i++) {
                ItemStack stack = input.getItem(i);
                if (stack.isEmpty() || stack.is(ModItems.THE_VOID_OF_CHAOS.get()) != voidItem) continue;
                if (!found.isEmpty()) return ItemStack.EMPTY;
                found = stack;
            }
            return found;
        }

        @Override
        public boolean matches(CraftingInput input, Level level) {
            ItemStack other = find(input, false);
            // The blacklist holds id strings in namespace:path form, compared against the other
            // stack's registry key.
            return !find(input, true).isEmpty() && !other.isEmpty()
                    && !SomeRelicsConfig.ANNIHILATION_BLACKLIST.get().contains(BuiltInRegistries.ITEM.getKey(other.getItem()).toString());
        }

        @Override
        public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
            // The result is a copy of the grid's void stack, with its data components, at a count
            // of one.
            return find(input, true).copyWithCount(1);
        }

        @Override
        public boolean canCraftInDimensions(int width, int height) {
            // A 1x1 grid is refused, because two slots are the least that can hold the void item
            // and one other item.
            return width * height >= 2;
        }

        @Override
        public RecipeSerializer<?> getSerializer() {
            return ModRecipes.VOID_OF_CHAOS_RECIPE.get();
        }
    }
}
