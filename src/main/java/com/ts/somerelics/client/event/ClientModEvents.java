/*
 * Client-only mod-bus hooks for item visuals: during client setup it registers a "mode" model
 * property on the Yin Yang pendant so its model can switch with the pendant's mode, and on
 * client-extension registration it passes the Power Saw's own client extensions to the event for
 * that item.
 */
package com.ts.somerelics.client.event;

import com.ts.somerelics.Somerelics;
import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.item.PowerSawItem;
import com.ts.somerelics.item.YinYangPendantItem;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = Somerelics.MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    //註冊物品狀態屬性
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        //向原版註冊.
        event.enqueueWork(() -> {
            ItemProperties.register(
                    ModItems.YIN_YANG_PENDANT.get(),
                    ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID,"mode"),
                    (stack, level, entity, seed) -> {
                        Item heldItem = stack.getItem();
                        if (heldItem instanceof YinYangPendantItem relic) {
                            // The pendant's mode index becomes the property value that model
                            // overrides compare against.
                            return relic.getMode(stack).getIndex();
                        }
                        // Any other item gets a fixed 1.0.
                        return 1.0F;
                    }
            );
        });
    }

    //註冊動力鋸的 GeckoLib 渲染器
    @SubscribeEvent
    public static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        ((PowerSawItem) ModItems.POWER_SAW.get()).initializeClient(extensions -> event.registerItem(extensions, ModItems.POWER_SAW.get()));
    }
}
