// Plain stand-in for Minecraft 1.21.1's AbstractHurtingProjectile (see README: stand-ins in stubs/).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    public double accelerationPower = 0.1;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> entityType, Level level) {
        super(entityType, level);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> entityType, LivingEntity owner, Vec3 movement, Level level) {
        this(entityType, level);
        setPos(owner.getX(), owner.getY(), owner.getZ());
        setOwner(owner);
        assignDirectionalMovement(movement, accelerationPower);
    }

    private void assignDirectionalMovement(Vec3 movement, double accelerationPower) {
        setDeltaMovement(movement.normalize().scale(accelerationPower));
    }

    @Override
    public void tick() {
        super.tick();
        hitTargetOrDeflect(ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity));
        Vec3 v = getDeltaMovement();
        setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
        // Always slows by 0.95 here; in the game the slowdown is stronger in water.
        setDeltaMovement(v.add(v.normalize().scale(accelerationPower)).scale(0.95));
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        discard();
    }
}
