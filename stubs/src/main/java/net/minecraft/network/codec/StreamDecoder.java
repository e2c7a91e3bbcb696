// Plain stand-in for Minecraft 1.21.1's StreamDecoder (see README: stand-ins in stubs/).
package net.minecraft.network.codec;

public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
