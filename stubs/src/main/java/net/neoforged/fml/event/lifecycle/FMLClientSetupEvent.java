// Plain stand-in for NeoForge's FMLClientSetupEvent (see README: stand-ins in stubs/).
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        // Runs the work at once on the calling thread here; NeoForge queues it for the main thread
        // after the event.
        return CompletableFuture.runAsync(work, Runnable::run);
    }
}
