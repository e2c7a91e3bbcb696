// Plain stand-in for Minecraft 1.21.1's ShulkerBullet (see README: stand-ins in stubs/).
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ShulkerBullet extends Projectile {
    private Entity finalTarget;
    private Direction currentMoveDirection;
    private int flightSteps;
    private double targetDeltaX;
    private double targetDeltaY;
    private double targetDeltaZ;
    private UUID targetId;

    public ShulkerBullet(EntityType<? extends ShulkerBullet> entityType, Level level) {
        super(entityType, level);
        noPhysics = true;
    }

    public ShulkerBullet(Level level, LivingEntity shooter, Entity finalTarget, Direction.Axis axis) {
        this(EntityType.SHULKER_BULLET, level);
        setOwner(shooter);
        setPos(Math.floor(shooter.getX()) + 0.5, Math.floor(shooter.getY()) + 0.5, Math.floor(shooter.getZ()) + 0.5);
        this.finalTarget = finalTarget;
        this.targetId = finalTarget.getUUID();
        this.currentMoveDirection = Direction.UP;
        selectNextMoveDirection(axis);
    }

    private void selectNextMoveDirection(Direction.Axis axis) {
        Vec3 to = finalTarget == null ? position().subtract(0, 1, 0)
                : new Vec3(finalTarget.getX(), finalTarget.getY() + finalTarget.getBbHeight() * 0.5, finalTarget.getZ());
        Vec3 d = to.subtract(position());
        currentMoveDirection = Direction.getNearest(axis == Direction.Axis.X ? 0 : d.x, axis == Direction.Axis.Y ? 0 : d.y, axis == Direction.Axis.Z ? 0 : d.z);
        // Heads straight for the target's middle here; the game's bullet aims one block along the
        // chosen direction, zigzagging along the axes.
        Vec3 step = d.normalize().scale(0.15);
        targetDeltaX = step.x;
        targetDeltaY = step.y;
        targetDeltaZ = step.z;
        flightSteps = 10 + random.nextInt(5) * 10;
    }

    @Override
    public void tick() {
        super.tick();
        if (finalTarget == null && targetId != null && level() instanceof ServerLevel serverLevel) finalTarget = serverLevel.getEntity(targetId);
        if (finalTarget == null || !finalTarget.isAlive()) {
            if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        } else {
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.add((targetDeltaX - v.x) * 0.2, (targetDeltaY - v.y) * 0.2, (targetDeltaZ - v.z) * 0.2));
        }
        hitTargetOrDeflect(ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity));
        move(MoverType.SELF, getDeltaMovement());
        if (flightSteps > 0 && --flightSteps == 0) selectNextMoveDirection(currentMoveDirection.getAxis());
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Only the 4 damage here; the game also gives a living target Levitation.
        result.getEntity().hurt(damageSources().mobProjectile(this, getOwner() instanceof LivingEntity owner ? owner : null), 4.0F);
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        discard();
    }
}
