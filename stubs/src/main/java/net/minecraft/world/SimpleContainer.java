// Plain stand-in for Minecraft 1.21.1's SimpleContainer (see README: stand-ins in stubs/).
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    public int getContainerSize() {
        return items.size();
    }

    /**
     * Empty in this stub; Minecraft's version notifies the container's listeners.
     */
    @Override
    public void setChanged() {
    }
}
