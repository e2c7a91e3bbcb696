// Plain stand-in for NeoForge's NetworkRegistry (see README: stand-ins in stubs/).
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class NetworkRegistry {
    public static final Map<CustomPacketPayload.Type<?>, PayloadRegistration<?>> PAYLOAD_REGISTRATIONS = new HashMap<>();
}
