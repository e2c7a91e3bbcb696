// Plain stand-in for Minecraft 1.21.1's EntityDataSerializers (see README: stand-ins in stubs/).
package net.minecraft.network.syncher;

import net.minecraft.network.codec.ByteBufCodecs;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.forValueType(ByteBufCodecs.BYTE);
}
