/*
 * Exposes the projectile's assignDirectionalMovement method through a mixin invoker, so other code
 * can re-aim a hurting projectile by giving a direction and a scale.
 */
package com.ts.somerelics.mixin;

import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractHurtingProjectile.class)
public interface AbstractHurtingProjectileAccessor {

    @Invoker("assignDirectionalMovement")
    void invokeAssignDirectionalMovement(Vec3 direction, double scale);

}
