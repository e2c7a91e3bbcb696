// Plain stand-in for Minecraft 1.21.1's HealOrHarmMobEffect: instant health (harming and undead are not modelled) (see README: stand-ins in stubs/).
package net.minecraft.world.effect;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class HealOrHarmMobEffect extends InstantenousMobEffect {
    public HealOrHarmMobEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public void applyInstantenousEffect(Entity source, Entity indirectSource, LivingEntity livingEntity, int amplifier, double health) {
        livingEntity.heal((int) (health * (4 << amplifier) + 0.5));
    }
}
