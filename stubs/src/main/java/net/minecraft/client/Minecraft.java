// Plain stand-in for Minecraft 1.21.1's Minecraft (see README: stand-ins in stubs/). One client, nothing rendered.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft instance = new Minecraft();
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();
    private final Window window = new Window();
    private final ModelManager modelManager = new ModelManager();
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
    /**
     * This stub sets it at construction, while Minecraft leaves it null until the client joins a
     * world.
     */
    @Nullable
    public MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }
}
