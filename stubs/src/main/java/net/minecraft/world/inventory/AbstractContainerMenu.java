// Plain stand-in for Minecraft 1.21.1's AbstractContainerMenu (see README: stand-ins in stubs/).
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private ItemStack carried = ItemStack.EMPTY;

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    public void slotsChanged(Container container) {
    }

    // A PICKUP click: the stacks' own handling first, then take the slot's stack or put the carried one in its place.
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        Slot slot = slots.get(slotId);
        ItemStack stack = slot.getItem();
        ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
        SlotAccess access = new SlotAccess() {
            public boolean set(ItemStack stack) {
                carried = stack;
                return true;
            }
        };
        if (stack.overrideOtherStackedOnMe(carried, slot, action, player, access)) return;
        // The button only reaches the item override; in the game a right click takes half or
        // places one, and like stacks merge instead of swapping.
        if (carried.isEmpty()) {
            if (stack.isEmpty() || !slot.mayPickup(player)) return;
            carried = slot.remove(stack.getCount());
            slot.onTake(player, carried);
        } else if (slot.mayPlace(carried)) {
            slot.set(carried);
            carried = stack;
        }
    }

    public void broadcastChanges() {
    }
}
