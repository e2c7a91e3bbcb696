/*
 * Defines a relic that levels only while worn and, at its single level, turns into The Infinite.
 * curioTick on the server adds one experience point every 20 game ticks until max level, then
 * swaps the stack for a new THE_INFINITE stack. The new stack goes into the same slot, or into the
 * inventory when one is already worn. onUnequip wipes the stored experience when the relic leaves
 * its slot for anything but another copy, so progress holds only through unbroken wear.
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
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.GemColor;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.GemShape;
import it.hurts.sskirillss.relics.items.relics.base.data.loot.LootData;
import it.hurts.sskirillss.relics.items.relics.base.data.loot.misc.LootEntries;
import it.hurts.sskirillss.relics.utils.EntityUtils;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;

@SuppressWarnings("removal")
public class TimeItem extends RelicItem {
    private static final String decline = "decline";

    public TimeItem() {
        super(new Properties()
                .stacksTo(1)
                .rarity(Rarity.EPIC));
    }

    /**
     * One ability and one level with an initial cost of 3600, earned by the one point a second
     * that curioTick adds.
     */
    @Override
    public RelicData constructDefaultRelicData() {
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(decline)
                                .maxLevel(1)
                                .build())
                        .build())
                .leveling(LevelingData.builder()
                        .maxLevel(1)
                        .initialCost(3600)
                        .sources(LevelingSourcesData.builder()
                                .source(LevelingSourceData.abilityBuilder(decline)
                                        .initialValue(1)
                                        .gem(GemShape.SQUARE, GemColor.ORANGE)
                                        .build())
                                .build())
                        .build())
                .loot(LootData.builder()
                        .entry(LootEntries.WILDCARD)
                        .build())
                .build();
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        super.onUnequip(slotContext, newStack, stack);
        // Moving to another stack of this same item does not count as removal, so experience is
        // kept.
        if (newStack.getItem() == stack.getItem())
            return;
        if (slotContext.entity().level().isClientSide() || !(slotContext.entity() instanceof Player))
            return;

        // Any other removal on the server clears all experience, so leveling starts over at the
        // next equip.
        if (getRelicExperience(stack) > 0) {
            setRelicExperience(stack, 0);
        }
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        super.curioTick(slotContext, stack);
        if (slotContext.entity().level().isClientSide() || !(slotContext.entity() instanceof Player player))
            return;
        long currentTime = player.level().getGameTime();
        // Adds the point directly with addRelicExperience, once a second at 20 game ticks per
        // second, and stops at max level.
        if (currentTime % 20 == 0) {
            if (!isRelicMaxLevel(stack)) {
                addRelicExperience(stack, 1);
            }
        }
        // Once fully leveled, this relic turns into The Infinite
        if (isRelicMaxLevel(stack)) {
            ItemStack evolvedStack = new ItemStack(ModItems.THE_INFINITE.get());
            // Checked before the slot changes, so it only sees an Infinite that was already worn.
            boolean hasInfinite = !EntityUtils.findEquippedCurios(player, ModItems.THE_INFINITE.get()).isEmpty();
            CuriosApi.getCuriosInventory(player).ifPresent(inv -> {
                var dynamicSlot = inv.getCurios().get(slotContext.identifier());
                if (dynamicSlot != null) {
                    if (!hasInfinite) {
                        // No Infinite worn: the new stack takes this relic's slot.
                        dynamicSlot.getStacks().setStackInSlot(slotContext.index(), evolvedStack);
                    } else {
                        // An Infinite is already worn: the slot is emptied and the new stack goes
                        // to the inventory, or is dropped at the player when the inventory is
                        // full, which keeps to The Infinite's one-copy rule.
                        dynamicSlot.getStacks().setStackInSlot(slotContext.index(), ItemStack.EMPTY);
                        if (!player.getInventory().add(evolvedStack)) {
                            player.drop(evolvedStack, false);
                        }
                    }
                }
            });
            // Setting the count to 0 empties the original stack even if no slot write happened
            // above, e.g. when the curio inventory or slot handler is missing.
            stack.setCount(0);
        }
    }

    /**
     * Allowed only if no copy is worn or the only worn copy is this exact stack, compared by
     * reference; non-players are refused.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        if (!super.canEquip(slotContext, stack))
            return false;

        if (slotContext.entity() instanceof Player player) {
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.TIME.get());
            return stackList.isEmpty() || stackList.size() == 1 && stackList.get(0) == stack;
        }

        return false;
    }

}
