// Plain stand-in for Minecraft 1.21.1's BuiltInModel (see README: stand-ins in stubs/): the builtin/entity model, drawn by
// the item's custom renderer.
package net.minecraft.client.resources.model;

import java.util.List;

public class BuiltInModel extends SimpleBakedModel {
    public BuiltInModel() {
        super(List.of(), null);
    }

    @Override
    public boolean isCustomRenderer() {
        return true;
    }
}
