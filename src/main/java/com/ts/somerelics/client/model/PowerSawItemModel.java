/*
 * Points GeckoLib at fixed geometry, texture and animation files in the "somerelics" namespace for
 * every PowerSawItem, ignoring which instance is passed.
 */
package com.ts.somerelics.client.model;

import com.ts.somerelics.item.PowerSawItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PowerSawItemModel extends GeoModel<PowerSawItem> {

    @Override
    public ResourceLocation getModelResource(PowerSawItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("somerelics", "geo/item/power_saw.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(PowerSawItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("somerelics", "textures/item/power_saw.png");
    }

    @Override
    public ResourceLocation getAnimationResource(PowerSawItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("somerelics", "animations/item/power_saw.animation.json");
    }
}
