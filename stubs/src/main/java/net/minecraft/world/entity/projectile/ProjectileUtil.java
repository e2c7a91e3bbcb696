// Plain stand-in for Minecraft 1.21.1's ProjectileUtil (see README: stand-ins in stubs/).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 startVec, Vec3 endVec, AABB boundingBox, Predicate<Entity> filter, double distance) {
        Entity hit = null;
        Vec3 at = null;
        double best = distance;
        for (Entity entity : shooter.level().getEntities(shooter, boundingBox, filter)) {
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
}
