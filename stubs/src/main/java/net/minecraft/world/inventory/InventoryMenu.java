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
        super(0);
        this.owner = owner;
        addSlot(new ResultSlot(craftSlots, resultSlots, 0, 154, 28));
        for (int i = 0; i < 4; i++) addSlot(new Slot(craftSlots, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) addSlot(new Slot(playerInventory, 39 - i, 8, 8 + i * 18));
        for (int i = 9; i < 36; i++) addSlot(new Slot(playerInventory, i, 8 + i % 9 * 18, 48 + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(playerInventory, i, 8 + i * 18, 142));
        addSlot(new Slot(playerInventory, 40, 77, 62));
    }

    // The grid's result from the loaded crafting recipes, on the server.
    @Override
    public void slotsChanged(Container container) {
        if (owner.level().isClientSide()) return;
        var input = craftSlots.asCraftInput();
        resultSlots.setItem(0, owner.level().getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, owner.level())
                .map(recipe -> recipe.value().assemble(input, owner.level().registryAccess())).orElse(ItemStack.EMPTY));
    }
}
