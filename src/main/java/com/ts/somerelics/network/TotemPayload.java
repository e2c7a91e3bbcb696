/*
 * Sends any item stack to the client and plays the item activation animation with it, so that item
 * pops up on screen the way a totem does.
 */
package com.ts.somerelics.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TotemPayload(ItemStack stack) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TotemPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("somerelics", "totem"));

    /**
     * ItemStack.STREAM_CODEC needs registry access, which is why the buffer type is
     * RegistryFriendlyByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TotemPayload> STREAM_CODEC = StreamCodec.composite(
            ItemStack.STREAM_CODEC, TotemPayload::stack,
            TotemPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final TotemPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // The received stack is shown as it arrived; no stack is built or changed.
            Minecraft.getInstance().gameRenderer.displayItemActivation(payload.stack());
        });
    }

}
