// Plain stand-in for Minecraft 1.21.1's ClipContext (see README: stand-ins in stubs/).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    // Every block is a full cube here: COLLIDER stops at solid blocks, OUTLINE at any non-air block but a bare liquid.
    boolean hits(BlockState state) {
        boolean liquid = !state.getFluidState().isEmpty();
        return (block == Block.COLLIDER ? state.isSolid() : !state.isAir() && !liquid) || fluid == Fluid.ANY && liquid;
    }

    public enum Block {
        COLLIDER,
        OUTLINE
    }

    public enum Fluid {
        NONE,
        ANY
    }
}
