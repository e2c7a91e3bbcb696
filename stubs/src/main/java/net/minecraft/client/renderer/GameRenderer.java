// Plain stand-in for Minecraft 1.21.1's GameRenderer (see README: stand-ins in stubs/). Nothing rendered: the item
// activation (totem animation) is kept, and a frame keeps what it drew (players, hands, the GUI's GuiGraphics).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

public class GameRenderer {
    @Nullable
    private ItemStack itemActivationItem;
    @Nullable
    private Frame lastFrame;

    public void displayItemActivation(ItemStack stack) {
        // Kept until replaced; the game clears it when its 40-tick animation ends.
        itemActivationItem = stack;
    }

    @Nullable
    public ItemStack getItemActivationItem() {
        return itemActivationItem;
    }

    // The game's frame: the other players (RenderPlayerEvent.Pre), the client player's hands in first person
    // (RenderHandEvent; a builtin/entity item model through its IClientItemExtensions renderer), then the GUI layers.
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        Minecraft mc = Minecraft.getInstance();
        List<Player> players = new ArrayList<>();
        List<InteractionHand> hands = new ArrayList<>();
        if (renderLevel) {
            for (Entity entity : mc.level.getAllEntities())
                if (entity instanceof Player player && player != mc.player && !NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player)).isCanceled()) players.add(player);
            for (InteractionHand hand : InteractionHand.values()) {
                // This event names no hand, item or pose, unlike NeoForge's, which carries all
                // three.
                if (NeoForge.EVENT_BUS.post(new RenderHandEvent()).isCanceled()) continue;
                hands.add(hand);
                ItemStack stack = mc.player.getItemInHand(hand);
                if (mc.getItemRenderer().getModel(stack, mc.level, mc.player, 0).isCustomRenderer())
                    IClientItemExtensions.of(stack).getCustomRenderer().renderByItem(stack);
            }
        }
        GuiGraphics graphics = new GuiGraphics();
        StandInLoader.GUI_LAYERS.forEach(layer -> layer.layer().render(graphics, deltaTracker));
        lastFrame = new Frame(players, hands, graphics);
    }

    @Nullable
    public Frame getLastFrame() {
        return lastFrame;
    }

    public record Frame(List<Player> players, List<InteractionHand> hands, GuiGraphics graphics) {
    }
}
