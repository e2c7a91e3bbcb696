/*
 * Boots the host and checks that the mod is loaded: 18 items in its namespace, including
 * the_void_of_chaos; the soul damage source; and FoodData instances that implement the food data
 * bridge. It also checks that writing the blood HUD x offset into the common config file and
 * reloading it shows up through the config entry.
 */
package com.ts.somerelics;

import static org.junit.jupiter.api.Assertions.*;

import com.ts.somerelics.config.SomeRelicsConfig;
import com.ts.somerelics.core.ModDamageTypes;
import com.ts.somerelics.util.IFoodDataBridge;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodData;
import net.neoforged.fml.loading.StandInLoader;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void bootLoadsTheMod() {
        StandInLoader host = TestHost.boot();
        long items = BuiltInRegistries.ITEM.entrySet().stream().filter(e -> e.getKey().location().getNamespace().equals(Somerelics.MOD_ID)).count();
        assertEquals(18, items);
        assertNotNull(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("somerelics", "the_void_of_chaos")));
        assertTrue(ModDamageTypes.getSource(host.level, ModDamageTypes.SOUL_DAMAGE).is(ModDamageTypes.SOUL_DAMAGE));
        assertInstanceOf(IFoodDataBridge.class, new FoodData());
        TestHost.setConfig("Blood Grail HUD Settings", "blood_offset_x", 50);
        assertEquals(50, SomeRelicsConfig.BLOOD_HUD_OFFSET_X.get());
    }
}
