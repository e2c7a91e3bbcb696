// Plain stand-in for NeoForge's AnvilRepairEvent (see README: stand-ins in stubs/).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Lacks the output stack and break chance that NeoForge's event carries.
 */
public class AnvilRepairEvent extends PlayerEvent {
    private final ItemStack left;
    private final ItemStack right;

    public AnvilRepairEvent(Player player, ItemStack left, ItemStack right) {
        super(player);
        this.left = left;
        this.right = right;
    }

    public ItemStack getLeft() {
        return left;
    }

    public ItemStack getRight() {
        return right;
    }
}
