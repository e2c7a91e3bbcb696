// Plain stand-in for GeckoLib's GeoItemRenderer (see README: stand-ins in stubs/): runs the animations, renders nothing.
package software.bernie.geckolib.renderer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer {
    private final GeoModel<T> model;

    public GeoItemRenderer(GeoModel<T> model) {
        this.model = model;
    }

    // GeckoLib's part of drawing the stack: its animatable instance's controllers run. The mod assigns its stacks no
    // instance id, so GeckoLib's GeoItem.getId gives Long.MAX_VALUE.
    @Override
    @SuppressWarnings("unchecked")
    public void renderByItem(ItemStack stack) {
        model.handleAnimations((T) stack.getItem(), Long.MAX_VALUE);
    }
}
