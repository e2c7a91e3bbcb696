// Plain stand-in for NeoForge's PayloadRegistrar (see README: stand-ins in stubs/).
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        // Replaces any earlier entry for the same type, where NeoForge rejects a duplicate payload
        // registration.
        NetworkRegistry.PAYLOAD_REGISTRATIONS.put(type, new PayloadRegistration<>(reader, handler));
        return this;
    }
}
