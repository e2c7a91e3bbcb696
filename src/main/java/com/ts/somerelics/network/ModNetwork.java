/*
 * Registers the three server-to-client play payloads under the somerelics namespace, pairing each
 * type with its codec and handler; it must run during payload registration, before any of them is
 * sent.
 */
package com.ts.somerelics.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetwork {
    public static void registerPayloads(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar("somerelics");

        registrar.playToClient(FateTotemPayload.TYPE, FateTotemPayload.STREAM_CODEC, FateTotemPayload::handle);
        registrar.playToClient(TotemPayload.TYPE, TotemPayload.STREAM_CODEC, TotemPayload::handle);
        registrar.playToClient(SyncEntityMarksPayload.TYPE, SyncEntityMarksPayload.STREAM_CODEC, SyncEntityMarksPayload::handle);
    }
}
