/*
 * Builds the animated model for the "fate" item in two stages on the client mod bus. First it
 * registers twenty standalone models (one base, parts numbered 1 to 9 and stable frames numbered 0
 * to 9) so they are baked even though no item references them. After baking it looks those models
 * up, gathers the parts and stable frames into ordered lists and replaces the fate item's
 * inventory model with a Numbered2DBakedModel wrapping them. The names registered here must match
 * the names looked up later, or the lookups return null.
 */
package com.ts.somerelics.client.event;

import com.ts.somerelics.Somerelics;
import com.ts.somerelics.client.model.Numbered2DBakedModel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

@EventBusSubscriber(modid = Somerelics.MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModelEvents {

    //準備動畫名單
    @SubscribeEvent
    public static void onRegisterAdditional(ModelEvent.RegisterAdditional event) {
        // Standalone registration is what gets these models baked; without it the lookups after
        // baking find nothing.
        event.register(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("somerelics", "item/fate_base")));

        for (int i = 1; i <= 9; i++) {
            event.register(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("somerelics", "item/fate_part_" + i)));
        }

        for (int i = 0; i <= 9; i++) {
            event.register(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("somerelics", "item/fate_stable_" + i)));
        }
    }

    //動畫的部分
    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // The inventory variant key of the fate item, which is the entry replaced below.
        ModelResourceLocation fateLocation = ModelResourceLocation.inventory(ResourceLocation.fromNamespaceAndPath("somerelics", "fate"));

        BakedModel fateAnimatedBase = event.getModels().get(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("somerelics", "item/fate_base")));

        // Missing parts are skipped, so the list can hold fewer than nine and later indices shift:
        // if part 3 is absent, part 4 sits at index 2.
        List<BakedModel> fateDynamicParts = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            BakedModel part = event.getModels().get(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("somerelics", "item/fate_part_" + i)));
            if (part != null) {
                fateDynamicParts.add(part);
            }
        }

        // List index matches the frame number only while no stable model is missing; a gap shifts
        // every later frame down by one.
        List<BakedModel> fateStableModels = new ArrayList<>();
        for (int i = 0; i <= 9; i++) {
            BakedModel stable = event.getModels().get(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("somerelics", "item/fate_stable_" + i)));
            if (stable != null) {
                fateStableModels.add(stable);
            }
        }

        // Without the base model the original fate model is left in place and the gathered lists
        // are discarded.
        if (fateAnimatedBase != null) {
            event.getModels().put(fateLocation, new Numbered2DBakedModel(fateAnimatedBase, fateDynamicParts, fateStableModels));
        }
    }
}
