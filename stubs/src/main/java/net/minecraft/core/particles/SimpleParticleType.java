// Plain stand-in for Minecraft 1.21.1's SimpleParticleType (see README: stand-ins in stubs/).
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
