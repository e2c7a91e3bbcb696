// Plain stand-in for Minecraft 1.21.1's ClientInformation (see README: stand-ins in stubs/).
package net.minecraft.server.level;

public record ClientInformation(int modelCustomisation) {
    public static ClientInformation createDefault() {
        return new ClientInformation(0);
    }
}
