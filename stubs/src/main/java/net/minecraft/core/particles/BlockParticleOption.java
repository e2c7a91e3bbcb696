// Plain stand-in for Minecraft 1.21.1's BlockParticleOption (see README: stand-ins in stubs/).
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleType<BlockParticleOption> getType, BlockState getState) implements ParticleOptions {
}
