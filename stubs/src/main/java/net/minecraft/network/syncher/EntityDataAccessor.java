// Plain stand-in for Minecraft 1.21.1's EntityDataAccessor (see README: stand-ins in stubs/).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
