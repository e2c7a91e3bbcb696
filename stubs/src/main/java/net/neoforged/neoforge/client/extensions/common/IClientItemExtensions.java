// Plain stand-in for NeoForge's IClientItemExtensions (see README: stand-ins in stubs/).
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    // What RegisterClientExtensionsEvent registered for the stack's item; else the game's plain renderer.
    static IClientItemExtensions of(ItemStack stack) {
        // The fallback builds a new renderer on every call, unlike NeoForge, which returns the
        // game's shared one.
        return RegisterClientExtensionsEvent.ITEMS.getOrDefault(stack.getItem(), BlockEntityWithoutLevelRenderer::new);
    }

    BlockEntityWithoutLevelRenderer getCustomRenderer();
}
