// Plain stand-in for Minecraft 1.21.1's KnownPack (see README: stand-ins in stubs/).
package net.minecraft.server.packs.repository;

public class KnownPack {
}
