// Plain stand-in for Minecraft 1.21.1's MobEffectCategory (see README: stand-ins in stubs/).
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
