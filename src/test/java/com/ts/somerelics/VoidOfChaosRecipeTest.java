/*
 * Checks the crafting recipe in which THE_VOID_OF_CHAOS annihilates exactly one other item and
 * comes back as the result. The first test asks the server's recipe manager directly whether small
 * grids match, while the second crafts through a player's inventory grid. Each test sets
 * annihilation_blacklist itself through TestHost.setConfig, so its outcome does not depend on
 * which test ran first.
 */
package com.ts.somerelics;

import static org.junit.jupiter.api.Assertions.*;

import com.ts.somerelics.core.ModItems;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import org.junit.jupiter.api.Test;

class VoidOfChaosRecipeTest {

    /**
     * Lays the stacks out as a single row, so two stacks give a 2x1 input; any match also fails
     * the test unless it assembles the void.
     */
    private static boolean crafts(MinecraftServer server, ItemStack... grid) {
        var input = CraftingInput.of(grid.length, 1, List.of(grid));
        var recipe = server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, server.overworld());
        recipe.ifPresent(r -> assertTrue(r.value().assemble(input, server.registryAccess()).is(ModItems.THE_VOID_OF_CHAOS.get())));
        return recipe.isPresent();
    }

    @Test
    void annihilatesOneOtherItemUnlessBlacklisted() {
        MinecraftServer server = TestHost.boot().server;
        // The blacklist names a different item, so the book in the next check is allowed.
        TestHost.setConfig("The Void Of Chaos Settings", "annihilation_blacklist", List.of("somerelics:preface"));
        ItemStack theVoid = new ItemStack(ModItems.THE_VOID_OF_CHAOS.get());
        assertTrue(crafts(server, theVoid, new ItemStack(Items.BOOK)));
        // A second other item, a second void, or a book with no void all find no recipe.
        assertFalse(crafts(server, theVoid, new ItemStack(Items.BOOK), new ItemStack(Items.LAPIS_LAZULI)));
        assertFalse(crafts(server, theVoid, theVoid.copy()));
        assertFalse(crafts(server, new ItemStack(Items.BOOK)));
        // Blacklisting the book makes the same void-and-book grid that matched above find no
        // recipe.
        TestHost.setConfig("The Void Of Chaos Settings", "annihilation_blacklist", List.of("minecraft:book"));
        assertFalse(crafts(server, theVoid, new ItemStack(Items.BOOK)));
    }

    @Test
    void craftingGridTakesTheOtherItemAndGivesTheVoidBack() {
        ServerPlayer player = TestHost.boot().player;
        TestHost.setConfig("The Void Of Chaos Settings", "annihilation_blacklist", List.of());
        InventoryMenu menu = player.inventoryMenu;
        // Slot 0 is the result and slots 1 to 4 are the 2x2 grid; a left-click PICKUP on slot 0
        // takes the crafted void onto the cursor.
        menu.getSlot(1).set(new ItemStack(ModItems.THE_VOID_OF_CHAOS.get()));
        menu.getSlot(4).set(new ItemStack(Items.LAPIS_LAZULI, 5));
        menu.clicked(0, 0, ClickType.PICKUP, player);
        assertTrue(menu.getCarried().is(ModItems.THE_VOID_OF_CHAOS.get()));
        assertTrue(menu.getSlot(1).getItem().isEmpty() && menu.getSlot(0).getItem().isEmpty());
        // One lapis is consumed, so 5 becomes 4; the leftover lapis alone matches nothing, which
        // is why slot 0 is empty afterward.
        assertEquals(4, menu.getSlot(4).getItem().getCount());
        menu.setCarried(ItemStack.EMPTY);
        menu.getSlot(4).set(ItemStack.EMPTY);
    }
}
