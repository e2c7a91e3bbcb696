// Plain stand-in for NeoForge's RegisterGuiLayersEvent (see README: stand-ins in stubs/).
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayerManager.NamedLayer;

public class RegisterGuiLayersEvent extends Event {
    private final List<NamedLayer> layers;

    public RegisterGuiLayersEvent(List<NamedLayer> layers) {
        this.layers = layers;
    }

    /**
     * Unlike NeoForge, which throws on an unknown `other` or a duplicate id, this stub appends at
     * the end.
     */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        int i = 0;
        while (i < layers.size() && !layers.get(i).name().equals(other)) i++;
        layers.add(Math.min(i + 1, layers.size()), new NamedLayer(id, layer));
    }
}
