// Plain stand-in for Minecraft 1.21.1's Unbreakable (see README: stand-ins in stubs/).
package net.minecraft.world.item.component;

public record Unbreakable(boolean showInTooltip) {
}
