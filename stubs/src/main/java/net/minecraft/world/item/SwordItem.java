// Plain stand-in for Minecraft 1.21.1's SwordItem (see README: stand-ins in stubs/).
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.component.Tool;

public class SwordItem {
    /**
     * Lacks Minecraft's cobweb rule.
     */
    public static Tool createToolProperties() {
        return new Tool(List.of(Tool.Rule.overrideSpeed(BlockTags.SWORD_EFFICIENT, 1.5F)), 1.0F, 2);
    }
}
