/*
 * Defines a worn relic whose single level never stays reached. While it is worn on the server,
 * curioTick feeds it experience through spreadRelicExperience once every 20 game ticks. Whenever
 * the relic reports max level, curioTick resets its level and leveling points to 0 so it levels
 * again. canEquip limits a player to one worn copy.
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
import it.hurts.sskirillss.relics.items.relics.base.data.style.BeamsData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.StyleData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.TooltipData;
import it.hurts.sskirillss.relics.utils.EntityUtils;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

import top.theillusivec4.curios.api.SlotContext;

@SuppressWarnings("removal")
public class TheInfiniteItem extends RelicItem {
    private static final String cycle = "cycle";

    public TheInfiniteItem() {
        super(new Properties()
                .stacksTo(1)
                .rarity(Rarity.EPIC));
    }

    /**
     * One ability, cycle, with a single level; leveling caps at level 1 with an initial cost of
     * 60, so each completed level is followed by the reset in curioTick.
     */
    @Override
    public RelicData constructDefaultRelicData() {
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(cycle)
                                .maxLevel(1)
                                .build())
                        .build())
                .leveling(LevelingData.builder()
                        .maxLevel(1)
                        .initialCost(60)
                        .sources(LevelingSourcesData.builder()
                                .source(LevelingSourceData.abilityBuilder(cycle)
                                        .initialValue(1)
                                        .gem(GemShape.SQUARE, GemColor.ORANGE)
                                        .build())
                                .build())
                        .build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFFED1C24)
                                .borderBottom(0xFFB100CD)
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFFED1C24)
                                .endColor(0x00B100CD)
                                .build())
                        .build())
                .build();
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        super.curioTick(slotContext, stack);
        // Experience and the reset happen only on the server and only for players.
        if (slotContext.entity().level().isClientSide() || !(slotContext.entity() instanceof Player player))
            return;
        long currentTime = player.level().getGameTime();
        // Uses the world's game time, so every worn copy earns on the same tick, once a second at
        // 20 ticks per second.
        if (currentTime % 20 == 0) {
            spreadRelicExperience(player, stack, 1);
        }
        // Reaching max level starts the cycle over
        if (isRelicMaxLevel(stack)) {
            // Level and points both return to 0, so max level must be earned again from scratch;
            // this check runs on every tick, not only on experience ticks.
            setRelicLevel(stack, 0);
            setRelicLevelingPoints(stack, 0);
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
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.THE_INFINITE.get());
            return stackList.isEmpty() || stackList.size() == 1 && stackList.get(0) == stack;
        }

        return false;
    }


}
