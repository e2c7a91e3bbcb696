// Plain stand-in for Minecraft 1.21.1's CraftingBookCategory (see README: stand-ins in stubs/).
package net.minecraft.world.item.crafting;

import java.util.Locale;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
