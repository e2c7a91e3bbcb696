// Plain stand-in for Minecraft 1.21.1's Abilities (see README: stand-ins in stubs/).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean mayfly;
    public boolean instabuild;
}
