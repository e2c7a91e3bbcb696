/*
 * Names the mod's custom damage types as registry keys in the somerelics namespace and turns a key
 * into a DamageSource for a given level.
 */
package com.ts.somerelics.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

public class ModDamageTypes {
    public static final ResourceKey<DamageType> DELAYED_DAMAGE = create("delayed_damage");
    public static final ResourceKey<DamageType> EQUIVALENT_DAMAGE = create("equivalent_damage");
    public static final ResourceKey<DamageType> SOUL_DAMAGE = create("soul_damage");
    public static final ResourceKey<DamageType> TRUE_DAMAGE = create("true_damage");

    public static final ResourceKey<DamageType> DIVINITY_DELAYED_DAMAGE = create("divinity_delayed_damage");
    

    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("somerelics", name));
    }

    public static DamageSource getSource(Level level, ResourceKey<DamageType> key) {
        // Looks the key up in the level's damage type registry, and getHolderOrThrow throws if no
        // matching entry was loaded from data; the resulting source carries no attacker or
        // position.
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(key));
    }
}
