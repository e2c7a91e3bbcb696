// Plain stand-in for Minecraft 1.21.1's Stat (see README: stand-ins in stubs/).
package net.minecraft.stats;

public class Stat<T> {
}
