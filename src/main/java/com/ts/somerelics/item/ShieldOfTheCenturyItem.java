/*
 * Defines a curio relic, of which a player can wear only one, that counts the hits its wearer
 * takes and cancels the damage entirely when the count reaches the rolled "times" stat. A second
 * ability, once unlocked, shrinks the damage of every hit that is not blocked. The hit counter
 * lives in the player's persistent data under one key. The damage handler increments and resets
 * that counter, and unequipping into a different item clears it. A full block always grants relic
 * experience, while a reduction grants it only when it removes more than 30% of the hit.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.core.ModItems;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilitiesData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilityData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingSourceData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingSourcesData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.StatData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.GemColor;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.GemShape;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.UpgradeOperation;
import it.hurts.sskirillss.relics.items.relics.base.data.loot.LootData;
import it.hurts.sskirillss.relics.items.relics.base.data.loot.misc.LootEntries;
import it.hurts.sskirillss.relics.items.relics.base.data.style.BeamsData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.StyleData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.TooltipData;
import it.hurts.sskirillss.relics.utils.EntityUtils;
import it.hurts.sskirillss.relics.utils.MathUtils;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import top.theillusivec4.curios.api.SlotContext;

public class ShieldOfTheCenturyItem extends RelicItem {
    private static final String absolute_defense = "absolute_defense";
    private static final String times = "times";
    private static final String extreme_reduction = "extreme_reduction";
    private static final String magnification = "magnification";
    /**
     * Player persistent-data key for the running hit count; it is absent (read as 0) until the
     * first counted hit.
     */
    private static final String tag_hurt_times = "somerelics:hurt_times";
        public ShieldOfTheCenturyItem() {
            super(new Properties()
                    .stacksTo(1)
                    .rarity(Rarity.EPIC));
        }
        @Override
        public RelicData constructDefaultRelicData() {
            // absolute_defense's "times" drops by 1 per upgrade, so higher levels block more
            // often. extreme_reduction needs relic level 5, and its "magnification" drops by 0.5
            // per upgrade; it is shown as a percentage (value times 100). Both abilities level
            // from one yellow square gem source each.
            return RelicData.builder()
                    .abilities(AbilitiesData.builder()
                            .ability(AbilityData.builder(absolute_defense)
                                    .requiredPoints(2)
                                    .maxLevel(5)
                                    .stat(StatData.builder(times)
                                            .initialValue(15D, 10D)
                                            .upgradeModifier(UpgradeOperation.ADD, -1D)
                                            .formatValue(value -> (int) MathUtils.round(value, 0))
                                            .build())
                                    .build())
                            .ability(AbilityData.builder(extreme_reduction)
                                    .requiredLevel(5)
                                    .requiredPoints(3)
                                    .maxLevel(5)
                                    .stat(StatData.builder(magnification)
                                            .initialValue(6D, 4.5D)
                                            .upgradeModifier(UpgradeOperation.ADD, -0.5D)
                                            .formatValue(value -> MathUtils.round(value * 100D, 1))
                                            .build())
                                    .build())
                            .build())
                    .leveling(LevelingData.builder()
                            .initialCost(100)
                            .maxLevel(25)
                            .step(100)
                            .sources(LevelingSourcesData.builder()
                                    .source(LevelingSourceData.abilityBuilder(absolute_defense)
                                            .initialValue(1)
                                            .gem(GemShape.SQUARE, GemColor.YELLOW)
                                            .build())
                                    .source(LevelingSourceData.abilityBuilder(extreme_reduction)
                                            .initialValue(0)
                                            .gem(GemShape.SQUARE, GemColor.YELLOW)
                                            .build())
                                    .build())
                            .build())
                    .style(StyleData.builder()
                            .tooltip((player, stack) -> TooltipData.builder()
                                    .borderTop(0xFFFFD012)
                                    .borderBottom(0xFFC29100)
                                    .build())
                            .beams((player, stack) -> BeamsData.builder()
                                    .startColor(0xFFFFD012)
                                    .endColor(0x00C29100)
                                    .build())
                            .build())
                    .loot(LootData.builder()
                            .entry(LootEntries.TROPIC)
                            .build())
                    .build();
        }
        /**
         * Clears the hit counter on the server when the shield leaves the slot, so a later
         * re-equip starts counting from zero.
         */
        @Override
        public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
            super.onUnequip(slotContext, newStack, stack);
            // Swapping the slot to another stack of this same item keeps the counter, so the block
            // cycle carries on uninterrupted.
            if (newStack.getItem() == stack.getItem())
                return;

            if (!slotContext.entity().level().isClientSide() && slotContext.entity() instanceof Player player) {
                player.getPersistentData().remove(tag_hurt_times);
            }
        }
        @Override
        public boolean canEquip(SlotContext slotContext, ItemStack stack) {
            if (!super.canEquip(slotContext, stack)) {
                return false;
            }
            // Allows equipping only when no shield is worn, or when the single worn shield is this
            // exact stack object (reference comparison). A second shield in another slot is
            // refused, and non-player entities are always refused.
            if (slotContext.entity() instanceof Player player) {
                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SHIELD_OF_THE_CENTURY.get());
                return stackList.isEmpty() || (stackList.size() == 1 && stackList.get(0) == stack);
            }
            return false;
        }

    /**
     * Holds the damage logic as a static method that takes the incoming-damage event and mutates
     * its amount or cancels it.
     */
    public static class ShieldEvent {

        // Returns true when the hit was fully blocked by absolute defense
        public static boolean onLivingIncomingDamageHIGHEST(LivingIncomingDamageEvent event) {
            if (event.getEntity() instanceof Player player) {
                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SHIELD_OF_THE_CENTURY.get());
                if (stackList.isEmpty()) {
                    return false;
                }

                // Only the first equipped shield is used; canEquip keeps there from being more
                // than one, and the cast is valid because the lookup searched for this item.
                ItemStack stack = stackList.get(0);
                ShieldOfTheCenturyItem relic = (ShieldOfTheCenturyItem) stack.getItem();
                CompoundTag tag = player.getPersistentData();
                // The counter is increased on every hit before either ability is checked, so hits
                // count toward the next block even when extreme_reduction is locked.
                int timesHit = tag.getInt(tag_hurt_times) + 1;
                tag.putInt(tag_hurt_times, timesHit);
                // With a rolled value of 10, the 10th hit reaches 10 >= 10, is zeroed and
                // cancelled, and the counter key is removed so the next hit counts as 1 again.
                if (timesHit >= MathUtils.round(relic.getStatValue(stack, absolute_defense, times), 0)) {
                    tag.remove(tag_hurt_times);
                    relic.spreadRelicExperience(player, stack, 1);
                    event.setAmount(0.0f);
                    event.setCanceled(true);
                    player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0F, 1.2F);
                    return true;
                } else if (!relic.isAbilityUnlocked(stack, extreme_reduction)) {
                    return false;
                }

                float originalDamage = event.getAmount();
                float maxHp = player.getMaxHealth();

                // k is the inverse of maxHp times magnification, with the product floored at 1 so
                // k never exceeds 1 and the division cannot blow up on a zero or tiny stat.
                float k = 1.0f / Math.max(maxHp * (float) relic.getStatValue(stack, extreme_reduction, magnification), 1.0F);
                // The curve d / (d*k + 1) leaves small hits almost untouched and keeps every
                // result below 1/k. Example with maxHp 20 and magnification 5 (k = 0.01): a hit of
                // 10 becomes about 9.09, and a hit of 50 becomes about 33.3.
                float newDamage = originalDamage / (originalDamage * k + 1.0f);
                // Experience is granted only when more than 30% is removed, which means d*k above
                // 3/7. With k = 0.01 that is hits above about 42.9, so the 50-damage hit (16.7
                // removed) qualifies and the 10-damage hit does not.
                if ((originalDamage - newDamage) > 0.3f * originalDamage)
                    relic.spreadRelicExperience(player, stack, 1);
                event.setAmount(newDamage);

                return false;
            }
            return false;
        }
    }
}
