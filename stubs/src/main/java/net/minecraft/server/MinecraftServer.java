// Plain stand-in for Minecraft 1.21.1's MinecraftServer (see README: stand-ins in stubs/).
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.BooleanSupplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<TickTask> tasks = new ArrayDeque<>();
    private int tickCount;
    private final RecipeManager recipeManager = new RecipeManager();

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
        this.overworld = new ServerLevel(this);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    // A task queued for the next tick, as the server thread's queue holds it.
    public void tell(TickTask task) {
        tasks.add(task);
    }

    public int getTickCount() {
        return tickCount;
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        // No ServerTickEvent.Pre is posted, unlike NeoForge.
        tickCount++;
        // All queued tasks, even ones queued while draining, run here with their tick ignored;
        // Minecraft runs them from its event loop between ticks.
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        overworld.tick(hasTimeLeft);
        for (ServerPlayer player : playerList.getPlayers()) player.connection.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }
}
