// Plain stand-in for Minecraft 1.21.1's TickTask (see README: stand-ins in stubs/).
package net.minecraft.server;

public record TickTask(int tick, Runnable runnable) implements Runnable {
    @Override
    public void run() {
        runnable.run();
    }
}
