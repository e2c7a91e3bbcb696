// Plain stand-in for Minecraft 1.21.1's GameRenderer (see README: stand-ins in stubs/). Nothing rendered: the item activation (totem animation) is kept.
package net.minecraft.client.renderer;

import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class GameRenderer {
    @Nullable
    private ItemStack itemActivationItem;

    public void displayItemActivation(ItemStack stack) {
        itemActivationItem = stack;
    }

    @Nullable
    public ItemStack getItemActivationItem() {
        return itemActivationItem;
    }
}
