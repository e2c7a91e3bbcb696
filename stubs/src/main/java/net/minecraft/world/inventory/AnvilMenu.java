// Plain stand-in for Minecraft 1.21.1's AnvilMenu (see README: stand-ins in stubs/).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class AnvilMenu extends AbstractContainerMenu {
    public AnvilMenu(int containerId, Inventory playerInventory) {
        super(containerId);
        SimpleContainer container = new SimpleContainer(3);
        addSlot(new Slot(container, 0, 27, 47));
        addSlot(new Slot(container, 1, 76, 47));
        addSlot(new Slot(container, 2, 134, 47));
        for (int i = 0; i < 36; i++) {
            int slot = (i + 9) % 36;
            addSlot(new Slot(playerInventory, slot, 8 + slot % 9 * 18, slot < 9 ? 142 : 66 + slot / 9 * 18));
        }
    }
}
