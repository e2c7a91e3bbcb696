// Plain stand-in for NeoForge's PacketDistributor (see README: stand-ins in stubs/). The one client (Minecraft.getInstance())
// gets, in memory, what is sent to its own player and what concerns any entity of the level (it tracks them all).
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.PayloadRegistration;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (player.getId() == Minecraft.getInstance().player.getId()) send(player, payload, payloads);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(entity, payload, payloads);
    }

    private static void send(Entity entity, CustomPacketPayload payload, CustomPacketPayload[] payloads) {
        deliver(entity, payload);
        for (CustomPacketPayload other : payloads) deliver(entity, other);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Entity entity, T payload) {
        PayloadRegistration<T> registration = (PayloadRegistration<T>) NetworkRegistry.PAYLOAD_REGISTRATIONS.get(payload.type());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), entity.registryAccess());
        registration.codec().encode(buf, payload);
        // enqueueWork here runs the task at once on this thread; NeoForge hands it to the main
        // thread.
        registration.handler().handle(registration.codec().decode(buf), task -> CompletableFuture.runAsync(task, Runnable::run));
    }
}
