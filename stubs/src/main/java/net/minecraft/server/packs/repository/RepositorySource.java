// Plain stand-in for Minecraft 1.21.1's RepositorySource (see README: stand-ins in stubs/).
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

public interface RepositorySource {
    void loadPacks(Consumer<Pack> onLoad);
}
