/*
 * Declares the mod's configuration schema in one static initializer and exposes each entry as a
 * public handle. Entries sit in three named sections: an item-id list for the Void of Chaos, then
 * bounded pixel offsets and a spacing for two HUD overlays. SPEC is built last, after every handle
 * has been assigned.
 */
package com.ts.somerelics.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class SomeRelicsConfig {
    

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.ConfigValue<List<? extends String>> ANNIHILATION_BLACKLIST;

    public static final ModConfigSpec.IntValue PROTECTION_HUD_OFFSET_X;
    public static final ModConfigSpec.IntValue PROTECTION_HUD_OFFSET_Y;
    public static final ModConfigSpec.IntValue PROTECTION_HUD_SPACING;

    public static final ModConfigSpec.IntValue BLOOD_HUD_OFFSET_X;
    public static final ModConfigSpec.IntValue BLOOD_HUD_OFFSET_Y;

    
    static {
        // Each push must be paired with a pop before build; a push opens a named table that holds
        // every key defined until the matching pop.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.push("The Void Of Chaos Settings");
        // An empty list is accepted, the default holds one id, and any entry that is not a String
        // fails validation.
        ANNIHILATION_BLACKLIST = builder
                .comment("無法被「混沌‧虛焉」抹除/消除的物品 ID 清單 (例如: \"somerelics:preface\", \"minecraft:bedrock\")")
                .defineListAllowEmpty("annihilation_blacklist", List.of("somerelics:preface"), obj -> obj instanceof String);
        builder.pop();

        builder.push("Protection Forcefield HUD Settings");
        PROTECTION_HUD_OFFSET_X = builder
                .comment("數值群組「右下角」相對於螢幕右側的向內偏移像素")
                .defineInRange("protection_offset_x", 0, 0, 10000);
        PROTECTION_HUD_OFFSET_Y = builder
                .comment("數值群組「右下角」相對於螢幕底部的向上偏移像素")
                .defineInRange("protection_offset_y", 0, 0, 10000);
        PROTECTION_HUD_SPACING = builder
                .comment("各層級數值之間的 X 軸固定座標間距 (純位置間距，與數字長度無關)")
                .defineInRange("protection_spacing", 26, 0, 1000);
        builder.pop();

        builder.push("Blood Grail HUD Settings");
        BLOOD_HUD_OFFSET_X = builder
                .comment("鮮血硬幣「左上角」相對於螢幕右側的向內偏移像素")
                .defineInRange("blood_offset_x", 37, 0, 10000);
        BLOOD_HUD_OFFSET_Y = builder
                .comment("鮮血硬幣「左上角」相對於螢幕底部的向上偏移像素")
                .defineInRange("blood_offset_y", 37, 0, 10000);
        builder.pop();

        // build() fixes the sections defined above; the handles return values through get() only
        // after this spec has been registered and loaded.
        SPEC = builder.build();
    }
}
