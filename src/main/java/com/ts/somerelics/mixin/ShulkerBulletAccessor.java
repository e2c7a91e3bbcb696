/*
 * Gives write access to a shulker bullet's target entity and target UUID, and lets callers trigger
 * its next-direction choice so a bullet can be sent toward a new target.
 */
package com.ts.somerelics.mixin;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ShulkerBullet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ShulkerBullet.class)
public interface ShulkerBulletAccessor {

    @Accessor("finalTarget")
    void setFinalTarget(Entity target);

    @Accessor("targetId")
    void setTargetId(UUID uuid);

    @Invoker("selectNextMoveDirection")
    void invokeSelectNextMoveDirection(Direction.Axis alignWith);

}
