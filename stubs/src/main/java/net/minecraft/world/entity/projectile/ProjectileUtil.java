// Plain stand-in for Minecraft 1.21.1's ProjectileUtil (see README: stand-ins in stubs/).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 startVec, Vec3 endVec, AABB boundingBox, Predicate<Entity> filter, double distance) {
        Entity hit = null;
        Vec3 at = null;
        double best = distance;
        for (Entity entity : shooter.level().getEntities(shooter, boundingBox, filter)) {
            // Boxes are not grown by the pick radius here, and the game's special case for
            // entities on the shooter's own vehicle is skipped.
            AABB box = entity.getBoundingBox();
            Optional<Vec3> clip = box.clip(startVec, endVec);
            if (box.contains(startVec)) {
                if (best >= 0) {
                    hit = entity;
                    at = clip.orElse(startVec);
                    best = 0;
                }
            } else if (clip.isPresent() && (startVec.distanceToSqr(clip.get()) < best || best == 0)) {
                hit = entity;
                at = clip.get();
                best = startVec.distanceToSqr(at);
            }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }

    // The block, else the nearest entity, met along the projectile's motion this tick.
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Level level = projectile.level();
        Vec3 from = projectile.position(), move = projectile.getDeltaMovement(), to = from.add(move);
        HitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        Entity found = null;
        double best = Double.MAX_VALUE;
        for (Entity entity : level.getEntities(projectile, projectile.getBoundingBox().expandTowards(move).inflate(1.0), filter)) {
            Optional<Vec3> clip = entity.getBoundingBox().inflate(0.3).clip(from, to);
            if (clip.isPresent() && from.distanceToSqr(clip.get()) < best) {
                found = entity;
                best = from.distanceToSqr(clip.get());
            }
        }
        // The entity result carries the entity's own position, not the point where the path met
        // its box as in the game.
        return found == null ? hit : new EntityHitResult(found);
    }
}
