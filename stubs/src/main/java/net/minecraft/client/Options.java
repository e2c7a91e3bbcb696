// Plain stand-in for Minecraft 1.21.1's Options (see README: stand-ins in stubs/).
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
