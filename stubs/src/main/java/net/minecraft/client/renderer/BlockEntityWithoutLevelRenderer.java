// Plain stand-in for Minecraft 1.21.1's BlockEntityWithoutLevelRenderer (see README: stand-ins in stubs/).
package net.minecraft.client.renderer;

public class BlockEntityWithoutLevelRenderer {
}
