// Plain stand-in for Minecraft 1.21.1's InventoryMenu: the player's inventory with its 2x2 crafting grid (see README: stand-ins in stubs/).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

public class InventoryMenu extends AbstractContainerMenu {
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final Player owner;

    public InventoryMenu(Inventory playerInventory, Player owner) {
        this.owner = owner;
        addSlot(new ResultSlot(craftSlots, resultSlots, 0));
        for (int i = 0; i < 4; i++) addSlot(new Slot(craftSlots, i));
        // These armor slots take any item; the game's take only what fits that body slot.
        for (int i = 0; i < 4; i++) addSlot(new Slot(playerInventory, 39 - i));
        for (int i = 0; i < 36; i++) addSlot(new Slot(playerInventory, (i + 9) % 36));
        addSlot(new Slot(playerInventory, 40));
    }

    // The grid's result from the loaded crafting recipes, on the server.
    @Override
    public void slotsChanged(Container container) {
        if (owner.level().isClientSide()) return;
        var input = craftSlots.asCraftInput();
        // No limitedCrafting or unlocked-recipe check.
        resultSlots.setItem(0, owner.level().getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, owner.level())
                .map(recipe -> recipe.value().assemble(input, owner.level().registryAccess())).orElse(ItemStack.EMPTY));
    }
}
