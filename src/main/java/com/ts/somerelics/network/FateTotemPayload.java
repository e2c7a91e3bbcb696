/*
 * Carries a single count from server to client and plays the item activation animation with a fate
 * item stamped with that count.
 */
package com.ts.somerelics.network;

import com.ts.somerelics.core.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FateTotemPayload(int number) implements CustomPacketPayload {

    public static final Type<FateTotemPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("somerelics", "fate_totem"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FateTotemPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, FateTotemPayload::number,
            FateTotemPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final FateTotemPayload payload, final IPayloadContext context) {
        // enqueueWork defers the body to the game thread, where the renderer and player may be
        // accessed.
        context.enqueueWork(() -> {
            // 只运行在客户端
            if (Minecraft.getInstance().player == null) return;

            // The stack exists only for display; its custom data holds the received count and a
            // static flag, and nothing is added to any inventory.
            ItemStack animStack = new ItemStack(ModItems.FATE.get());
            CustomData.update(DataComponents.CUSTOM_DATA, animStack, tag -> {
                tag.putInt("somerelics:fate_count", payload.number);
                tag.putBoolean("somerelics:static", true);
            });

            // Plays the full-screen item pop used by a totem of undying, showing the built stack.
            Minecraft.getInstance().gameRenderer.displayItemActivation(animStack);
        });
    }

}
