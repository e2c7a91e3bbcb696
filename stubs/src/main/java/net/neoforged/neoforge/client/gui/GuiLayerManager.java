// Plain stand-in for NeoForge's GuiLayerManager (see README: stand-ins in stubs/).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;

public class GuiLayerManager {
    public record NamedLayer(ResourceLocation name, LayeredDraw.Layer layer) {
    }
}
