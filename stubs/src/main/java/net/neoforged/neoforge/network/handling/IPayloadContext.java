// Plain stand-in for NeoForge's IPayloadContext (see README: stand-ins in stubs/).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    CompletableFuture<Void> enqueueWork(Runnable task);
}
