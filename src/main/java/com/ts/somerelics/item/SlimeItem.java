/*
 * Implements a curio relic, of which a player can wear only one, that acts as a second stomach.
 * Surplus food and saturation from eating, plus a share of a killed entity's maximum health, are
 * banked on the item and later paid back into the player's food bar. The banked amount lives in
 * the item's custom data. It is mirrored into the player's persistent data together with an
 * equipped flag, so code holding only a player can read it without searching the curio slots.
 * canPlayerEatOrGain decides whether a full player may still eat, and applyFoodGain splits a food
 * gain between the bar and the bank. Equipping drains the bank on the server, and each store or
 * drain rewrites both the item and the mirror.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.core.ModItems;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilitiesData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilityData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.StatData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.UpgradeOperation;
import it.hurts.sskirillss.relics.items.relics.base.data.loot.LootData;
import it.hurts.sskirillss.relics.items.relics.base.data.loot.misc.LootEntries;
import it.hurts.sskirillss.relics.items.relics.base.data.style.BeamsData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.StyleData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.TooltipData;
import it.hurts.sskirillss.relics.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * Capacity, conversion and the kill-to-saturation ratio all come from this item's ability stats,
 * read per stack through getStatValue.
 */
public class SlimeItem extends RelicItem {

    public static final String stomach = "stomach";
    public static final String stomach_cap = "stomach_cap";
    public static final String digestion = "digestion";
    public static final String conversion = "conversion";
    public static final String eat = "eat";
    public static final String hp_ratio = "hp_ratio";
    // NBT 存储饱和 key
    public static final String TAG_STORED_SATURATION = "somerelics:stored_saturation";
    /**
     * Player persistent-data flag that hasSlimeEquipped reads instead of scanning the curio
     * inventory; it is set on equip and by curioTick, and removed on unequip.
     */
    public static final String TAG_HAS_SLIME = "somerelics:has_slime";
    /**
     * Player persistent-data copy of the banked amount, kept in step by
     * setStoredSaturationForPlayer.
     */
    public static final String TAG_CACHED_SATURATION = "somerelics:cached_saturation";

    public SlimeItem() {
        super(new Properties()
                .stacksTo(1)
                .rarity(Rarity.EPIC));
    }

    // 从 ItemStack 读取储存饱和
    public static float getStoredSaturation(ItemStack stack) {
        // An empty stack, a stack without custom data, or data lacking the key all yield 0, so a
        // fresh slime starts with an empty bank.
        if (stack.isEmpty()) return 0f;
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        if (customData.isEmpty()) return 0f;
        return customData.getUnsafe().getFloat(TAG_STORED_SATURATION);
    }

    // 写入储存饱和
    public static void setStoredSaturation(ItemStack stack, float amount) {
        // Negative amounts are clamped to 0 here; callers that add must apply the capacity cap
        // themselves, as addStoredSaturation does.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putFloat(TAG_STORED_SATURATION, Math.max(0, amount)));
    }

    // 缓存饥饿属性列表
    private static volatile List<Holder<Attribute>> CACHED_HUNGER_ATTRS = null;

    /**
     * Scans the attribute registry once for any attribute whose path contains "max_hunger" or
     * "max_food" and caches the matching holders. Attributes registered after the first call are
     * not picked up, and an empty result is cached as well.
     */
    private static List<Holder<Attribute>> getHungerAttributes() {
        if (CACHED_HUNGER_ATTRS == null) {
            List<Holder<Attribute>> attrs = new ArrayList<>();
            for (Map.Entry<ResourceKey<Attribute>, Attribute> entry : BuiltInRegistries.ATTRIBUTE.entrySet()) {
                String path = entry.getKey().location().getPath();
                if (path.contains("max_hunger") || path.contains("max_food")) {
                    BuiltInRegistries.ATTRIBUTE.getHolder(entry.getKey()).ifPresent(attrs::add);
                }
            }
            CACHED_HUNGER_ATTRS = attrs;
        }
        return CACHED_HUNGER_ATTRS;
    }

    // 获取饥饿上限
    public static float getMaxFoodLevel(Player player) {
        if (player != null) {
            List<Holder<Attribute>> attrs = getHungerAttributes();
            if (!attrs.isEmpty()) {
                var instances = player.getAttributes();
                for (Holder<Attribute> holder : attrs) {
                    if (instances.hasAttribute(holder)) {
                        return (float) player.getAttributeValue(holder);
                    }
                }
            }
        } else if (FMLEnvironment.dist.isClient()) {
            // 本地端或上下文没有 player，尝试获取本地玩家
            Player clientPlayer = Minecraft.getInstance().player;
            if (clientPlayer != null) {
                return getMaxFoodLevel(clientPlayer);
            }
        }
        return 20.0f; // 默认值
    }

    // 获取储存上限
    public static float getMaxSaturationCapacity(ItemStack stack, SlimeItem relic, float maxFoodLevel) {
        // Capacity is a fraction of the food maximum: a stomach_cap of 0.5 with a maximum of 20
        // gives 10 storable points.
        double ratio = relic.getStatValue(stack, stomach, stomach_cap);
        return (float) (maxFoodLevel * ratio);
    }

    // 增加储存饱和
    public static void addStoredSaturation(ItemStack stack, SlimeItem relic, float amount, float maxFoodLevel) {
        // Adds to the bank but never past capacity, so 8 stored plus 5 with a cap of 10 stores 10
        // and the extra 3 is lost. When capacity is 0 or less, nothing is written at all.
        float current = getStoredSaturation(stack);
        float maxCap = getMaxSaturationCapacity(stack, relic, maxFoodLevel);
        if (maxCap > 0) {
            setStoredSaturation(stack, Math.min(maxCap, current + amount));
        }
    }

    // =====================================
    // 以下函数：处理玩家发现/是否装备/饱和度转移
    // =====================================

    /**
     * 查找玩家身上 Curios 栏里的 SlimeItem。
     */
    public static ItemStack findSlime(Player player) {
        // Returns the first slime in the Curios inventory, or the empty stack when there is none
        // or the entity has no Curios inventory.
        if (player == null) return ItemStack.EMPTY;
        return CuriosApi.getCuriosInventory(player)
                .flatMap(inv -> inv.findFirstCurio(ModItems.SLIME.get()))
                .map(SlotResult::stack)
                .orElse(ItemStack.EMPTY);
    }

    public static boolean hasSlimeEquipped(Player player) {
        if (player == null) return false;
        // Reads only the persistent flag, so the answer follows the last equip, tick or unequip
        // rather than a live inventory check.
        return player.getPersistentData().getBoolean(TAG_HAS_SLIME);
    }

    public static float getStoredSaturationFromPlayer(Player player) {
        if (player == null) return 0f;
        return player.getPersistentData().getFloat(TAG_CACHED_SATURATION);
    }

    public static void setStoredSaturationForPlayer(Player player, float amount) {
        // Negative input is stored as 0 in both the player mirror and every equipped slime stack.
        float safeAmount = Math.max(0, amount);
        player.getPersistentData().putFloat(TAG_CACHED_SATURATION, safeAmount);
        CuriosApi.getCuriosInventory(player).ifPresent(inv -> {
            inv.findCurios(ModItems.SLIME.get()).forEach(slotResult -> {
                ItemStack stack = slotResult.stack();
                setStoredSaturation(stack, safeAmount);

                // Each updated stack is put back into its own slot handler at the slot's index, so
                // the new custom data is written through the Curios slot itself.
                ICurioStacksHandler handler = inv.getCurios().get(slotResult.slotContext().identifier());
                if (handler != null) {
                    handler.getStacks().setStackInSlot(slotResult.slotContext().index(), stack);
                }
            });
        });
    }

    /**
     * 判断玩家能否进食：
     * 饥饿值未满、饱和度未达到饥饿值，或史莱姆仍有储存空间。
     * 原版：饱和度 (saturationLevel) 上限 = 当前 foodLevel。
     */
    public static boolean canPlayerEatOrGain(Player player, int foodLevel, float saturationLevel) {
        // A food bar below the maximum allows eating regardless of the slime. At a full bar,
        // eating is still allowed when saturation is below the food level or the bank has room
        // left, which lets surplus food be absorbed into the slime.
        float maxFoodLevel = getMaxFoodLevel(player);

        // 条件A: 饥饿值不满
        if (foodLevel < maxFoodLevel) return true;

        if (!hasSlimeEquipped(player)) return false;

        // 能执行到这里说明：饥饿已满，且装备了史莱姆
        // 条件B: 饱和度不满；条件C: 史莱姆还有空间存储
        ItemStack stack = findSlime(player);
        if (stack.isEmpty()) {
            return foodLevel < maxFoodLevel;
        }
        SlimeItem relic = (SlimeItem) stack.getItem();
        float stored = getStoredSaturation(stack);
        float maxCap = getMaxSaturationCapacity(stack, relic, maxFoodLevel);
        // Example: full bar of 20 and saturation 20, with 10 banked out of a capacity of 10,
        // returns false; with 9.5 banked it returns true.
        return foodLevel < maxFoodLevel || saturationLevel < foodLevel|| maxCap > 0 && stored < maxCap;
    }

    /**
     * 分配食物增益：
     * 饥饿值补到上限，溢出的饥饿值按转化比例变为饱和度；
     * 饱和度先补给玩家，剩余部分存入史莱姆。
     */
    public static void applyFoodGain(Player player, FoodData foodData, int foodGain, float satGain) {
        // Returns without touching FoodData when no slime is flagged or found, so in that case
        // this method applies none of the gain.
        if (!hasSlimeEquipped(player)) return;

        ItemStack stack = findSlime(player);
        if (stack.isEmpty()) return;

        SlimeItem relic = (SlimeItem) stack.getItem();
        float maxFood = getMaxFoodLevel(player);
        int currentFood = foodData.getFoodLevel();

        // 饥饿增益多出来的部分会变成额外饱和度
        int targetFood = currentFood + foodGain;
        // Overflow is measured against the truncated maximum. Example: food 18 plus a gain of 6
        // against a maximum of 20 gives an overflow of 4, and the bar is set to 20.
        int overflowFood = Math.max(0, targetFood - (int) maxFood); // 多出的饱食值

        // 饥饿值不超过上限
        foodData.setFoodLevel(Math.min((int) maxFood, targetFood));

        // 多出来的饥饿值通过 Conversion 比例转化为饱和度
        double convRate = relic.getStatValue(stack, digestion, conversion);
        // The overflow is multiplied by the conversion stat: 4 points at 0.3 become 1.2 extra
        // saturation, added to the food's own saturation gain.
        float convertedSat = (float) (overflowFood * convRate);
        float totalSatGain = satGain + convertedSat;

        // Read after setFoodLevel, so the saturation ceiling is the new food level, not the level
        // before eating.
        float maxPlayerSat = foodData.getFoodLevel(); // 原版：饱和上限 = 当前饥饿值
        float currentSat = foodData.getSaturationLevel();
        float satNeeded = Math.max(0, maxPlayerSat - currentSat); // 塞满原版需要多少

        float fillToPlayer = Math.min(totalSatGain, satNeeded);

        // 塞入玩家身上
        foodData.setSaturation(currentSat + fillToPlayer);

        // Continuing the example, a saturation gain of 3 plus 1.2 is 4.2 in total. With saturation
        // at 18 and a ceiling of 20, 2 goes to the player and 2.2 goes to the bank, capped at
        // capacity.
        float overflowToStore = totalSatGain - fillToPlayer;
        if (overflowToStore > 0) {
            addStoredSaturation(stack, relic, overflowToStore, maxFood);
            // The bank is reread from the stack after capping, so the player mirror holds the
            // stored value, not the requested one.
            setStoredSaturationForPlayer(player, getStoredSaturation(stack));
        }

    }


    /**
     * Sets the flag and mirror from the stack on both sides. Only the server immediately pays the
     * bank back into the food bar.
     */
    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        super.onEquip(slotContext, prevStack, stack);
        if (slotContext.entity() instanceof Player player) {
            player.getPersistentData().putBoolean(TAG_HAS_SLIME, true);
            player.getPersistentData().putFloat(TAG_CACHED_SATURATION, getStoredSaturation(stack));

            // 服务端：把存货的饱和补给玩家
            if (!player.level().isClientSide()) {
                drainStoredToPlayer(player, stack);
            }
        }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        super.onUnequip(slotContext, newStack, stack);
        // Replacing the slime with another slime keeps the flag and mirror; any other change
        // removes both.
        if (slotContext.entity() instanceof Player player && newStack.getItem() != stack.getItem()) {
            player.getPersistentData().remove(TAG_HAS_SLIME);
            player.getPersistentData().remove(TAG_CACHED_SATURATION);
        }
    }
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // 保留父类原本的逻辑
        super.curioTick(slotContext, stack);

        if (slotContext.entity() instanceof Player player) {
            // 在服务端维护装备标志，标志缺失时重新写入
            if (!player.level().isClientSide()) {
                // Rewrites the flag and mirror on the server whenever the flag is missing while a
                // slime is ticking in a slot.
                if (!player.getPersistentData().getBoolean(TAG_HAS_SLIME)) {
                    player.getPersistentData().putBoolean(TAG_HAS_SLIME, true);
                    // 把物品中的储存饱和缓存到玩家数据
                    player.getPersistentData().putFloat(TAG_CACHED_SATURATION, getStoredSaturation(stack));
                }
            }
        }
    }
    /**
     * 把胃里储存的饱和补给玩家：先补饥饿值，再补饱和度。
     */
    public static void drainStoredToPlayer(Player player, ItemStack stack) {
        // Pays out whole food points first, then saturation up to the new food level, and writes
        // the remainder back to the item and the mirror.
        float stored = getStoredSaturation(stack);
        if (stored <= 0) return;
        FoodData foodData = player.getFoodData();
        float maxFood = getMaxFoodLevel(player);

        // 1. 补齐饥饿值
        int currentFood = foodData.getFoodLevel();
        int foodNeeded = (int) maxFood - currentFood;

        if (foodNeeded > 0) {
            // The bank is truncated to whole points here: 7.5 stored against food 15 of 20 fills
            // 5, leaving 2.5 for the saturation step.
            int fillFood = Math.min((int) stored, foodNeeded);
            foodData.setFoodLevel(currentFood + fillFood);
            stored -= fillFood;
        }

        // 2. 剩余的填补饱和，最多填到当前饥饿值
        if (stored > 0) {
            float maxSat = foodData.getFoodLevel(); // 新的上限
            float currentSat = foodData.getSaturationLevel();
            // Continuing the example, saturation 19 under a ceiling of 20 takes 1, so 1.5 stays
            // banked.
            float satNeeded = Math.max(0, maxSat - currentSat);

            if (satNeeded > 0) {
                float fillSat = Math.min(stored, satNeeded);
                foodData.setSaturation(currentSat + fillSat);
                stored -= fillSat;
            }
        }

        // 更新胃里的存货
        setStoredSaturation(stack, stored);
        setStoredSaturationForPlayer(player, stored);
    }

    // =====================================
    // Relic Data
    // =====================================
    @Override
    public RelicData constructDefaultRelicData() {
        // stomach_cap grows by 0.25 per level over 10 levels, and conversion grows by 0.2 per
        // level over 5 levels. eat needs relic level 10, and its hp_ratio grows by 0.03 per level.
        // All three are shown as percentages. No leveling sources are declared for this relic.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(stomach)
                                .requiredPoints(1)
                                .maxLevel(10)
                                .stat(StatData.builder(stomach_cap)
                                        .initialValue(0.25D, 0.5D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.25D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        .ability(AbilityData.builder(digestion)
                                .requiredPoints(1)
                                .maxLevel(5)
                                .stat(StatData.builder(conversion)
                                        .initialValue(0.15D, 0.3D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.2D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        .ability(AbilityData.builder(eat)
                                .requiredLevel(10)
                                .requiredPoints(2)
                                .maxLevel(5)
                                .stat(StatData.builder(hp_ratio)
                                        .initialValue(0.02D, 0.05D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.03D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        .build())
                .leveling(LevelingData.builder()
                        .initialCost(100)
                        .maxLevel(25)
                        .step(100)
                        .build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFF36E4FF)
                                .borderBottom(0xFF57FFFF)
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFF36E4FF)
                                .endColor(0x0057FFFF)
                                .build())
                        .build())
                .loot(LootData.builder()
                        .entry(LootEntries.AQUATIC)
                        .build())
                .build();
    }
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // 父类基础检查
        if (!super.canEquip(slotContext, stack)) {
            return false;
        }
        // 拦截：确保不能同时装备多个独立的史莱姆
        if (slotContext.entity() instanceof Player player) {
            // Allows equipping only if no slime is worn or the first one found is this exact stack
            // object, so a second separate slime is refused; non-player entities are refused.
            ItemStack equipped = findSlime(player);
            return equipped.isEmpty() || equipped == stack;
        }
        return false;
    }
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        float stored = getStoredSaturation(stack);
        // Passing null lets getMaxFoodLevel use the local client player, or 20 where none exists,
        // so the capacity shown follows that player's food maximum.
        float maxCap = getMaxSaturationCapacity(stack, this, getMaxFoodLevel(null));
        tooltipComponents.add(Component.translatable("tooltip.somerelics.slime.store",
                String.format("%.1f",stored), String.format("%.1f",maxCap)).withStyle(ChatFormatting.BLUE));
    }

    // =====================================
    // 吞噬能力：处理击杀吃怪转化逻辑
    // =====================================
    @EventBusSubscriber
    public static class SlimeEvent {

        @SubscribeEvent
        public static void onLivingDeath(LivingDeathEvent event) {
            // Only kills whose damage source entity is a player count, and only when eat is
            // unlocked on the equipped slime.
            if (event.getSource().getEntity() instanceof Player player) {
                if(!hasSlimeEquipped(player))
                    return;
                ItemStack stack = findSlime(player);
                if(stack.isEmpty())
                    return;
                SlimeItem relic = (SlimeItem) stack.getItem();

                if (relic.isAbilityUnlocked(stack, eat)) {
                    LivingEntity target = event.getEntity();
                    float maxHp = target.getMaxHealth();

                    // 获取转换比例
                    double ratio = relic.getStatValue(stack, eat, hp_ratio);
                    // Gain is the victim's maximum health times hp_ratio: a 20-health target at
                    // 0.05 banks 1.0, subject to the capacity cap.
                    float gainSaturation = (float) (maxHp * ratio);

                    if (gainSaturation > 0) {
                        addStoredSaturation(stack, relic, gainSaturation, getMaxFoodLevel(player));
                        setStoredSaturationForPlayer(player, getStoredSaturation(stack));
                    }
                }
            }
        }
    }
}
