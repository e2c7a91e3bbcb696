// Plain stand-in for Minecraft 1.21.1's AbstractHurtingProjectile (see README: stand-ins in stubs/).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> entityType, Level level) {
        super(entityType, level);
    }

    private void assignDirectionalMovement(Vec3 movement, double accelerationPower) {
        setDeltaMovement(movement.normalize().scale(accelerationPower));
        hasImpulse = true;
    }
}
