/*
 * Mirrors on the client whether an entity has either of two server-side marks, turning each flag
 * into an entity tag that client code can check. EntityMarkSyncHelper builds and sends it, and the
 * handler looks up the entity by its network id.
 */
package com.ts.somerelics.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 同步实体印记状态到客户端
 */
public record SyncEntityMarksPayload(int entityId, boolean hasRapier, boolean hasSpark) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncEntityMarksPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("somerelics", "sync_entity_marks")
    );

    /**
     * A plain ByteBuf is enough because no field needs registry access. Fields are written as a
     * var-int id and then the two booleans, the same order the constructor takes.
     */
    public static final StreamCodec<ByteBuf, SyncEntityMarksPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SyncEntityMarksPayload::entityId,
            ByteBufCodecs.BOOL, SyncEntityMarksPayload::hasRapier,
            ByteBufCodecs.BOOL, SyncEntityMarksPayload::hasSpark,
            SyncEntityMarksPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final SyncEntityMarksPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // With no client level the player is not in a world, so the packet is dropped.
            if (Minecraft.getInstance().level == null) return;

            Entity entity = Minecraft.getInstance().level.getEntity(payload.entityId());
            // An id with no matching client entity is ignored and not retried.
            if (entity != null) {
                // 1. 同步 Rapier 状态
                if (payload.hasRapier()) {
                    entity.addTag("somerelics:client_rapier");
                } else {
                    entity.removeTag("somerelics:client_rapier");
                }

                // 2. 同步 Spark 状态
                if (payload.hasSpark()) {
                    entity.addTag("somerelics:client_spark");
                } else {
                    entity.removeTag("somerelics:client_spark");
                }
            }
        });
    }
}
