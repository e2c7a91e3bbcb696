// Plain stand-in for Minecraft 1.21.1's PackType (see README: stand-ins in stubs/).
package net.minecraft.server.packs;

public enum PackType {
    /**
     * Only SERVER_DATA here; Minecraft also has CLIENT_RESOURCES.
     */
    SERVER_DATA("data");

    private final String directory;

    PackType(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }
}
