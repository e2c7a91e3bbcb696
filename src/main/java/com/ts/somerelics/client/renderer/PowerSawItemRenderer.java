/*
 * GeckoLib item renderer for PowerSawItem that draws the geometry, texture and animation named by
 * PowerSawItemModel.
 */
package com.ts.somerelics.client.renderer;

import com.ts.somerelics.client.model.PowerSawItemModel;
import com.ts.somerelics.item.PowerSawItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class PowerSawItemRenderer extends GeoItemRenderer<PowerSawItem> {
    public PowerSawItemRenderer() {
        super(new PowerSawItemModel());
    }
}
