// Plain stand-in for Minecraft 1.21.1's SmallFireball (see README: stand-ins in stubs/). Fire is not placed.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class SmallFireball extends Fireball {
    public SmallFireball(Level level, LivingEntity owner, Vec3 movement) {
        super(EntityType.SMALL_FIREBALL, owner, movement, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Minecraft also sets the target burning.
        result.getEntity().hurt(damageSources().fireball(this, getOwner()), 5.0F);
    }
}
