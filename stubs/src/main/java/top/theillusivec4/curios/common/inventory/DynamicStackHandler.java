// Small working replacement for Curios' DynamicStackHandler (see README: stand-ins in stubs/).
package top.theillusivec4.curios.common.inventory;

import java.util.Arrays;
import java.util.function.BiPredicate;

import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class DynamicStackHandler implements IDynamicStackHandler {
    private final ItemStack[] stacks;
    private final BiPredicate<Integer, ItemStack> validator;

    public DynamicStackHandler(int size, BiPredicate<Integer, ItemStack> validator) {
        this.validator = validator;
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
    }

    // Equipping: one item into an empty slot that takes it; the rest is handed back.
    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // Curios instead merges into matching stacks up to the stack limit.
        if (stack.isEmpty() || !stacks[slot].isEmpty() || !validator.test(slot, stack))
            return stack;
        if (!simulate)
            stacks[slot] = stack.copyWithCount(1);
        return stack.copyWithCount(stack.getCount() - 1);
    }
}
