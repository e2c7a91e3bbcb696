// Plain stand-in for NeoForge's Dist (see README: stand-ins in stubs/).
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
