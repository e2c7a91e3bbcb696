// Plain stand-in for Minecraft 1.21.1's SoundSource (see README: stand-ins in stubs/).
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS
}
