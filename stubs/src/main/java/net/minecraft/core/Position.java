// Plain stand-in for Minecraft 1.21.1's Position (see README: stand-ins in stubs/).
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
