// Plain stand-in for Minecraft 1.21.1's EntityDataSerializer (see README: stand-ins in stubs/).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
