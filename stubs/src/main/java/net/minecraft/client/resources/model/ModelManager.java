// Plain stand-in for Minecraft 1.21.1's ModelManager (see README: stand-ins in stubs/). Holds the baked models the host
// hands it; an item without one gets the missing model (no quads).
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;

public class ModelManager {
    private final BakedModel missingModel = new SimpleBakedModel(List.of(), null);
    private Map<ModelResourceLocation, BakedModel> bakedRegistry = Map.of();

    public void setBakedRegistry(Map<ModelResourceLocation, BakedModel> bakedRegistry) {
        this.bakedRegistry = bakedRegistry;
    }

    public BakedModel getModel(ModelResourceLocation id) {
        return bakedRegistry.getOrDefault(id, missingModel);
    }
}
