// Plain stand-in for Minecraft 1.21.1's AnvilMenu as NeoForge patches it: the result and cost come from AnvilUpdateEvent,
// taking the result fires AnvilRepairEvent (vanilla's own combining and the anvil block's wear are not modelled).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.player.AnvilRepairEvent;

public class AnvilMenu extends AbstractContainerMenu {
    private final SimpleContainer inputSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            slotsChanged(this);
        }
    };
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private String itemName;
    private int cost;
    private int repairItemCountCost;

    public AnvilMenu(int containerId, Inventory playerInventory) {
        addSlot(new Slot(inputSlots, 0));
        addSlot(new Slot(inputSlots, 1));
        addSlot(new Slot(resultSlots, 0) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                return (player.getAbilities().instabuild || player.experienceLevel >= cost) && cost > 0;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                AnvilMenu.this.onTake(player, stack);
            }
        });
        for (int i = 0; i < 36; i++) addSlot(new Slot(playerInventory, (i + 9) % 36));
    }

    @Override
    public void slotsChanged(Container container) {
        if (container == inputSlots) createResult();
    }

    /**
     * Takes any name, even null or overlong, and always returns true; the game refuses a name that
     * fails its check and returns false.
     */
    public boolean setItemName(String itemName) {
        this.itemName = itemName;
        createResult();
        return true;
    }

    public void createResult() {
        ItemStack left = inputSlots.getItem(0);
        ItemStack output = ItemStack.EMPTY;
        cost = 0;
        if (!left.isEmpty()) {
            AnvilUpdateEvent event = new AnvilUpdateEvent(left, inputSlots.getItem(1), itemName, 0);
            repairItemCountCost = 0;
            if (!NeoForge.EVENT_BUS.post(event).isCanceled() && !event.getOutput().isEmpty()) {
                output = event.getOutput();
                cost = (int) event.getCost();
                repairItemCountCost = event.getMaterialCost();
            }
        }
        resultSlots.setItem(0, output);
    }

    protected void onTake(Player player, ItemStack stack) {
        if (!player.getAbilities().instabuild) player.giveExperienceLevels(-cost);
        NeoForge.EVENT_BUS.post(new AnvilRepairEvent(player, inputSlots.getItem(0), inputSlots.getItem(1)));
        inputSlots.setItem(0, ItemStack.EMPTY);
        ItemStack right = inputSlots.getItem(1);
        if (repairItemCountCost > 0 && right.getCount() > repairItemCountCost) {
            right.shrink(repairItemCountCost);
            inputSlots.setItem(1, right);
        } else {
            inputSlots.setItem(1, ItemStack.EMPTY);
        }
        cost = 0;
    }
}
