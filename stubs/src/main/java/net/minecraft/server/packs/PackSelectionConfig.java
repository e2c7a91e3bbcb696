// Plain stand-in for Minecraft 1.21.1's PackSelectionConfig (see README: stand-ins in stubs/).
package net.minecraft.server.packs;

import net.minecraft.server.packs.repository.Pack;

public record PackSelectionConfig(boolean required, Pack.Position defaultPosition, boolean fixedPosition) {
}
