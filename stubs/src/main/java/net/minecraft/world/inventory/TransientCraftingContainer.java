// Plain stand-in for Minecraft 1.21.1's TransientCraftingContainer: a crafting grid that tells its menu of each change (see README: stand-ins in stubs/).
package net.minecraft.world.inventory;

import java.util.stream.IntStream;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.crafting.CraftingInput;

public class TransientCraftingContainer extends SimpleContainer {
    private final AbstractContainerMenu menu;
    private final int width;
    private final int height;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        super(width * height);
        this.menu = menu;
        this.width = width;
        this.height = height;
    }

    public CraftingInput asCraftInput() {
        return CraftingInput.of(width, height, IntStream.range(0, getContainerSize()).mapToObj(this::getItem).toList());
    }

    @Override
    public void setChanged() {
        menu.slotsChanged(this);
    }
}
