// Plain stand-in for Minecraft 1.21.1's ParticleOptions (see README: stand-ins in stubs/).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
