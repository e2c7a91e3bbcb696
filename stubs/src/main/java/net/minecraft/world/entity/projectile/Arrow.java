// Plain stand-in for Minecraft 1.21.1's Arrow (see README: stand-ins in stubs/).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    /**
     * Both item stacks are ignored here, while Minecraft's Arrow keeps them as its pickup item and
     * firing weapon.
     */
    public Arrow(Level level, LivingEntity owner, ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        super(EntityType.ARROW, owner, level);
    }
}
