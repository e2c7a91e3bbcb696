// Plain stand-in for Minecraft 1.21.1's BlockEntityWithoutLevelRenderer (see README: stand-ins in stubs/). Nothing drawn.
package net.minecraft.client.renderer;

import net.minecraft.world.item.ItemStack;

public class BlockEntityWithoutLevelRenderer {
    /**
     * Takes only the stack; the game's also takes the display context, pose, buffers, light and
     * overlay.
     */
    public void renderByItem(ItemStack stack) {
    }
}
