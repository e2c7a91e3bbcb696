// Plain stand-in for Minecraft 1.21.1's PackSource (see README: stand-ins in stubs/).
package net.minecraft.server.packs.repository;

public interface PackSource {
    PackSource BUILT_IN = new PackSource() {};
}
