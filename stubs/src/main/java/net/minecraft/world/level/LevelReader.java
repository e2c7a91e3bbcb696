// Plain stand-in for Minecraft 1.21.1's LevelReader (see README: stand-ins in stubs/).
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
