// Plain stand-in for Minecraft 1.21.1's EnchantmentHelper (see README: stand-ins in stubs/).
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    /**
     * Returns the damage unchanged; the game adds the tool's enchantment effects.
     */
    public static float modifyDamage(ServerLevel level, ItemStack tool, Entity target, DamageSource source, float damage) {
        return damage;
    }

    /**
     * Does nothing, where the game runs the item's post-attack enchantment effects.
     */
    public static void doPostAttackEffectsWithItemSource(ServerLevel level, Entity target, DamageSource source, ItemStack itemSource) {
    }

    public static List<EnchantmentInstance> selectEnchantment(RandomSource random, ItemStack stack, int level, Stream<Holder<Enchantment>> possible) {
        List<EnchantmentInstance> selected = new ArrayList<>();
        int value = stack.getItem().getEnchantmentValue();
        if (value <= 0) return selected;
        level += 1 + random.nextInt(value / 4 + 1) + random.nextInt(value / 4 + 1);
        float spread = (random.nextFloat() + random.nextFloat() - 1.0F) * 0.15F;
        level = Mth.clamp(Math.round(level + level * spread), 1, Integer.MAX_VALUE);
        List<EnchantmentInstance> available = getAvailableEnchantmentResults(level, stack, possible);
        addRandom(random, available, selected);
        while (!selected.isEmpty() && random.nextInt(50) <= level) {
            EnchantmentInstance last = selected.getLast();
            available.removeIf(instance -> !Enchantment.areCompatible(last.enchantment, instance.enchantment));
            if (available.isEmpty()) break;
            addRandom(random, available, selected);
            level /= 2;
        }
        return selected;
    }

    private static void addRandom(RandomSource random, List<EnchantmentInstance> from, List<EnchantmentInstance> to) {
        int total = from.stream().mapToInt(instance -> instance.enchantment.value().getWeight()).sum();
        if (total <= 0) return;
        int roll = random.nextInt(total);
        for (EnchantmentInstance instance : from) {
            if ((roll -= instance.enchantment.value().getWeight()) < 0) {
                to.add(instance);
                return;
            }
        }
    }

    private static List<EnchantmentInstance> getAvailableEnchantmentResults(int power, ItemStack stack, Stream<Holder<Enchantment>> possible) {
        List<EnchantmentInstance> results = new ArrayList<>();
        boolean book = stack.is(Items.BOOK);
        // Tests supported items where the game tests primary items, so an enchantment that fits
        // but is not primary for the item can still be offered.
        possible.filter(holder -> book || holder.value().canEnchant(stack)).forEach(holder -> {
            Enchantment enchantment = holder.value();
            for (int level = enchantment.getMaxLevel(); level >= enchantment.getMinLevel(); level--) {
                if (power >= enchantment.getMinCost(level) && power <= enchantment.getMaxCost(level)) {
                    results.add(new EnchantmentInstance(holder, level));
                    break;
                }
            }
        });
        return results;
    }
}
