/*
 * Registers every relic item under the somerelics namespace through one deferred register. Each
 * field pairs a registry id with a constructor reference; that constructor runs when the item
 * registry is populated, not when this class loads. The returned DeferredItem is the handle other
 * code uses to reach the built item. None of the entries exist until ITEMS is attached to the mod
 * event bus.
 */
package com.ts.somerelics.core;

import com.ts.somerelics.item.BloodGrailItem;
import com.ts.somerelics.item.BookOfWisdomItem;
import com.ts.somerelics.item.CrimeItem;
import com.ts.somerelics.item.FateItem;
import com.ts.somerelics.item.FissureItem;
import com.ts.somerelics.item.PhaseItem;
import com.ts.somerelics.item.PotOfGreedItem;
import com.ts.somerelics.item.PowerSawItem;
import com.ts.somerelics.item.ProtectionItem;
import com.ts.somerelics.item.ShatteringRapierItem;
import com.ts.somerelics.item.ShieldOfTheCenturyItem;
import com.ts.somerelics.item.SlimeItem;
import com.ts.somerelics.item.SparkItem;
import com.ts.somerelics.item.TheGiftOfCreationItem;
import com.ts.somerelics.item.TheInfiniteItem;
import com.ts.somerelics.item.TheVoidOfChaosItem;
import com.ts.somerelics.item.TimeItem;
import com.ts.somerelics.item.YinYangPendantItem;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * Must stay declared above the entries, since static fields initialize top to bottom and each
     * entry calls ITEMS.register.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("somerelics");


    /**
     * The string id, not the field name, is what data files, commands and saved stacks refer to;
     * this one becomes somerelics:yinyang_pendant, so changing it changes the id stored in saved
     * stacks.
     */
    public static final DeferredItem<Item> YIN_YANG_PENDANT =
            ITEMS.register("yinyang_pendant", YinYangPendantItem::new);

    public static final DeferredItem<Item> SHIELD_OF_THE_CENTURY =
            ITEMS.register("shield_of_the_century", ShieldOfTheCenturyItem::new);

    public static final DeferredItem<Item> BLOOD_GRAIL =
            ITEMS.register("blood_grail", BloodGrailItem::new);

    public static final DeferredItem<Item> SPARK =
            ITEMS.register("spark", SparkItem::new);

    public static final DeferredItem<Item> SHATTERING_RAPIER =
            ITEMS.register("shattering_rapier", ShatteringRapierItem::new);

    public static final DeferredItem<Item> THE_VOID_OF_CHAOS =
            ITEMS.register("the_void_of_chaos", TheVoidOfChaosItem::new);

    public static final DeferredItem<Item> TIME =
            ITEMS.register("time", TimeItem::new);

    public static final DeferredItem<Item> THE_INFINITE =
            ITEMS.register("the_infinite", TheInfiniteItem::new);

    public static final DeferredItem<Item> FISSURE =
            ITEMS.register("fissure", FissureItem::new);
            
    /**
     * Calling get() on any of these handles before the item registry has been populated fails, so
     * only use them after registration.
     */
    public static final DeferredItem<Item> CRIME =
            ITEMS.register("crime", CrimeItem::new);

    public static final DeferredItem<Item> FATE =
            ITEMS.register("fate", FateItem::new);

    public static final DeferredItem<Item> SLIME =
            ITEMS.register("slime", SlimeItem::new);

    public static final DeferredItem<Item> THE_GIFT_OF_CREATION =
            ITEMS.register("the_gift_of_creation", TheGiftOfCreationItem::new);

    public static final DeferredItem<Item> PHASE =
            ITEMS.register("phase", PhaseItem::new);

    public static final DeferredItem<Item> POT_OF_GREED =
            ITEMS.register("pot_of_greed", PotOfGreedItem::new);

    public static final DeferredItem<Item> POWER_SAW =
            ITEMS.register("power_saw", PowerSawItem::new);

    public static final DeferredItem<Item> BOOK_OF_WISDOM =
            ITEMS.register("book_of_wisdom", BookOfWisdomItem::new);

    /**
     * Each id must be unique within this register, because registering a name a second time
     * throws.
     */
    public static final DeferredItem<Item> PROTECTION =
            ITEMS.register("protection", ProtectionItem::new);
}
