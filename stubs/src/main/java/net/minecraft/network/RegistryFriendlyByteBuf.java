// Plain stand-in for Minecraft 1.21.1's RegistryFriendlyByteBuf (see README: stand-ins in stubs/).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /**
     * Ignores registryAccess; Minecraft keeps it.
     */
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
    }
}
