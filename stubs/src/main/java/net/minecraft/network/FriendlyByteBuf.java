// Plain stand-in for Minecraft 1.21.1's FriendlyByteBuf (see README: stand-ins in stubs/). Shares the source's memory; its read/write indices are its own.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
