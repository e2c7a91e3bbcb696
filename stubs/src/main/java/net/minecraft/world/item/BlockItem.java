// Plain stand-in for Minecraft 1.21.1's BlockItem (see README: stand-ins in stubs/).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    public BlockItem(Block block, Properties properties) {
        super(properties);
        BY_BLOCK.put(block, this);
    }
}
