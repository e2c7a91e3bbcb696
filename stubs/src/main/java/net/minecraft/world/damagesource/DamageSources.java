// Plain stand-in for Minecraft 1.21.1's DamageSources (see README: stand-ins in stubs/).
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Fireball;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registry) {
        this.damageTypes = registry.registryOrThrow(Registries.DAMAGE_TYPE);
    }

    public DamageSource source(ResourceKey<DamageType> damageTypeKey, Entity entity) {
        return new DamageSource(damageTypes.getHolderOrThrow(damageTypeKey), entity);
    }

    public DamageSource source(ResourceKey<DamageType> damageTypeKey, Entity directEntity, Entity causingEntity) {
        return new DamageSource(damageTypes.getHolderOrThrow(damageTypeKey), directEntity, causingEntity);
    }

    /**
     * Builds a new source each call, where Minecraft reuses one prebuilt source.
     */
    public DamageSource onFire() {
        return source(DamageTypes.ON_FIRE, null);
    }

    public DamageSource mobProjectile(Entity projectile, LivingEntity thrower) {
        return source(DamageTypes.MOB_PROJECTILE, projectile, thrower);
    }

    public DamageSource arrow(AbstractArrow arrow, Entity shooter) {
        return source(DamageTypes.ARROW, arrow, shooter);
    }

    /**
     * Minecraft uses an unattributed fireball type when the thrower is null; this stub always uses
     * the fireball type.
     */
    public DamageSource fireball(Fireball fireball, Entity thrower) {
        return source(DamageTypes.FIREBALL, fireball, thrower);
    }

    public DamageSource starve() {
        return source(DamageTypes.STARVE, null);
    }

    public DamageSource genericKill() {
        return source(DamageTypes.GENERIC_KILL, null);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player);
    }
}
