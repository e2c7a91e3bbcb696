// Plain stand-in for Minecraft 1.21.1's EntityDataSerializers (see README: stand-ins in stubs/).
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() {};
}
