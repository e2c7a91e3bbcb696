/*
 * Defines an equippable pendant relic with stances that turn incoming damage into reductions,
 * delayed damage, delayed healing and a bonus stored for the player's next direct hit. The
 * incoming-damage handlers work out the reduction from the stack's mode and unlocked abilities,
 * then append entries to time-sliced queues kept in the player's persistent data. curioTick drains
 * those queues in 10-tick slices; unequipping settles them at once, and death discards them.
 * Casting the stance ability either flips between two modes or, once un is unlocked, opens a timed
 * window in which a separate handler cancels damage outright and banks part of it. Mode lives on
 * the stack as an integer component, while every timer and queue lives on the player.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.Somerelics;
import com.ts.somerelics.core.ModDamageTypes;
import com.ts.somerelics.core.ModItems;

import it.hurts.sskirillss.relics.init.DataComponentRegistry;
import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.CastData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastStage;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastType;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.PredicateType;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lombok.Getter;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import top.theillusivec4.curios.api.SlotContext;

/**
 * The relic item. Behaviour per stack depends on the MODE data component and on which of the four
 * abilities are unlocked; the per-player state sits under the namespaced tag keys below.
 */
public class YinYangPendantItem extends RelicItem {

    // ==================== 能力与属性 ID ====================
    private static final String stance = "stance";
    /**
     * Ability and stat ids. The same strings key the builder in constructDefaultRelicData and
     * every getStatValue/isAbilityUnlocked lookup, so renaming one side alone breaks the lookup.
     */
    private static final String delay_ratio = "delay_ratio";
    private static final String delay_duration = "delay_duration";
    private static final String reduction_per = "reduction_per";

    private static final String mastery = "mastery";
    private static final String passive_regen = "passive_regen";
    private static final String conversion_ratio = "conversion_ratio";

    private static final String perfect_harmony = "perfect_harmony";
    private static final String un = "un";
    private static final String continue_time = "continue_time";
    private static final String cool_down = "cool_down";

    // ==================== NBT Tags ====================
    private static final String tag_unLastTime = "somerelics:unLastTime";
    /**
     * The queues and the stored damage live in player.getPersistentData(), not on the stack, so
     * they follow the player rather than a particular pendant.
     */
    private static final String tag_YinHealQueue = "somerelics:YinHealQueue";
    private static final String tag_DelayHurtQueue = "somerelics:DelayHurtQueue";
    /**
     * Field names inside each queue entry: totalAmount is spread evenly over totalIntervals slices
     * of 10 ticks, counted from startTime, and processed records how many slices have been
     * applied.
     */
    private static final String tag_totalAmount = "totalAmount";
    private static final String tag_processed = "processed";
    private static final String tag_startTime = "startTime";
    private static final String tag_totalIntervals = "totalIntervals";

    /**
     * A single running float that the LOW and HIGHEST handlers add to, and that onPlayerAttack
     * adds to the player's next direct hit and then deletes.
     */
    private static final String tag_StoredYangDamage = "somerelics:StoredYangDamage";

    public YinYangPendantItem() {
        // Stacks of one only, since each player's state is keyed per player and canEquip allows a
        // single pendant.
        super(new Properties().stacksTo(1).rarity(Rarity.EPIC));
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // Builds the ability tree, leveling sources, mode-dependent tooltip and beam styling, and
        // the loot entry. Stats use initialValue ranges plus a per-level ADD modifier; for example
        // cool_down starts between 600 and 500 and drops by 20 per upgrade.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        // [Lv1] 双重阴阳 (切换姿态)
                        .ability(AbilityData.builder(stance)
                                .maxLevel(10)
                                .active(CastData.builder()
                                        .type(CastType.INSTANTANEOUS)
                                        .predicate("stack", PredicateType.CAST, (player, stack) -> {
                                            // Reads the un window end time; inUn is true only
                                            // while that stored game time is still in the future.
                                            CompoundTag tag = player.getPersistentData();
                                            // A missing key counts as not in the window, because
                                            // contains is checked before getLong.
                                            boolean inUn = tag.contains(tag_unLastTime) && tag.getLong(tag_unLastTime) > player.level().getGameTime();
                                            // 处于双态时，只有解锁重头戏且不在重头戏期间才可施放
                                            return getMode(stack) != Mode.YINYANG || (isAbilityUnlocked(stack, un) && !inUn);
                                        })
                                        .predicate("visiable", PredicateType.VISIBILITY, (player, stack) -> getMode(stack)!=Mode.YINYANG||isAbilityUnlocked(stack, un))
                                        .build())
                                .icon((player, stack, ability) -> ability + "_" + getMode(stack).name().toLowerCase(Locale.ROOT))
                                .stat(StatData.builder(delay_ratio)
                                        .initialValue(0.05, 0.10)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.03)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .stat(StatData.builder(delay_duration)
                                        .initialValue(0.5, 1.0)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.2)
                                        .formatValue(value -> MathUtils.round(value, 2))
                                        .build())
                                .stat(StatData.builder(reduction_per)
                                        .initialValue(0.01, 0.04)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.01)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .build())
                        // [Lv2] 阴阳之道
                        .ability(AbilityData.builder(mastery)
                                .requiredLevel(5)
                                .requiredPoints(2)
                                .stat(StatData.builder(passive_regen)
                                        .initialValue(0.001, 0.005)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.005)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .stat(StatData.builder(conversion_ratio)
                                        .initialValue(0.05, 0.10)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.03)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .build())
                        // [Lv3] 阴阳互济
                        .ability(AbilityData.builder(perfect_harmony)
                                .requiredLevel(10)
                                .maxLevel(1)
                                .build())
                        // [Lv4] 重头戏
                        .ability(AbilityData.builder(un)
                                .requiredLevel(25)
                                .maxLevel(5)
                                .stat(StatData.builder(continue_time)
                                        .initialValue(3.0, 5.0)
                                        .upgradeModifier(UpgradeOperation.ADD, 1.0)
                                        .formatValue(value -> MathUtils.round(value, 1))
                                        .build())
                                .stat(StatData.builder(cool_down)
                                        .initialValue(600.0, 500.0)
                                        .upgradeModifier(UpgradeOperation.ADD, -20.0)
                                        .formatValue(value -> (int) MathUtils.round(value, 0))
                                        .build())
                                .build())
                        .build())
                .leveling(LevelingData.builder()
                        .initialCost(100).maxLevel(25).step(100)
                        .sources(LevelingSourcesData.builder()
                                .source(LevelingSourceData.abilityBuilder(stance).initialValue(1).gem(GemShape.SQUARE, GemColor.PURPLE).build())
                                .source(LevelingSourceData.abilityBuilder(mastery).initialValue(0).gem(GemShape.SQUARE, GemColor.BLUE).build())
                                .source(LevelingSourceData.abilityBuilder(perfect_harmony).initialValue(0).gem(GemShape.SQUARE, GemColor.ORANGE).build())
                                .source(LevelingSourceData.abilityBuilder(un).initialValue(0).gem(GemShape.SQUARE, GemColor.RED).build())
                                .build())
                        .build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> {
                            // Tooltip borders are chosen by mode, with YINYANG taking the third
                            // combination as the fallback.
                            Mode mode = getMode(stack);
                            if (mode == Mode.YIN)
                                return TooltipData.builder().borderTop(0xFF000000).borderBottom(0xFF808080).build();
                            if (mode == Mode.YANG)
                                return TooltipData.builder().borderTop(0xFF808080).borderBottom(0xFFFFFFFF).build();
                            return TooltipData.builder().borderTop(0xFF000000).borderBottom(0xFFFFFFFF).build();
                        })
                        .beams((player, stack) -> {
                            // Beam colours follow the same three-way choice by mode as the
                            // tooltip.
                            Mode mode = getMode(stack);
                            if (mode == Mode.YIN)
                                return BeamsData.builder().startColor(0xFF000000).endColor(0x808080).build();
                            if (mode == Mode.YANG)
                                return BeamsData.builder().startColor(0xFF808080).endColor(0xFFFFFF).build();
                            return BeamsData.builder().startColor(0xFF000000).endColor(0xFFFFFF).build();
                        }).build())
                .loot(LootData.builder().entry(LootEntries.MINESHAFT).build())
                .build();
    }

    /**
     * The stance a stack is in. The index, not the ordinal, is what gets stored in the MODE
     * component.
     */
    public enum Mode{
        YIN(1),YANG(2),YINYANG(3);
        @Getter
        private final int index;
        /**
         * Linear lookup by stored index; any unknown value falls back to YIN rather than failing.
         */
        public static Mode byIndex(int index) {
            for (Mode mode : Mode.values()) {
                if (mode.getIndex() == index) {
                    return mode;
                }
            }
            // Reached for indexes outside 1..3, e.g. a corrupted or zero component.
            return Mode.YIN;
        }
        Mode(
                final int index
        ) {
            this.index=index;
        }

        // 只在 YIN 与 YANG 之间循环，YINYANG 不参与
        public Mode cycle(int steps) {
            // Wraps modulo values().length - 1 = 2, so only ordinals 0 and 1 are reachable. For
            // example, YIN(0)+1 gives 1 (YANG), YANG(1)+1 gives 0 (YIN), and YINYANG(2)+1 gives 1
            // (YANG).
            Mode[] modes = values();
            int idx = (this.ordinal() + steps) % (modes.length - 1);
            // Java's % can give a negative result for negative steps, so the range is shifted back
            // into 0..1.
            if (idx < 0) idx += modes.length - 1;
            return modes[idx];
        }

    };

    /**
     * An absent component reads as YIN's index, so a fresh stack starts in YIN.
     */
    public Mode getMode(ItemStack stack) {
        return Mode.byIndex(stack.getOrDefault(DataComponentRegistry.MODE, Mode.YIN.getIndex()));
    }
    private void setMode(ItemStack stack,Mode mode) {
        // Writes the index (1, 2 or 3), which getMode maps back through byIndex.
        stack.set(DataComponentRegistry.MODE, mode.getIndex());
    }



    /**
     * Acts only on the stance ability at the END stage. Before un is unlocked each cast flips YIN
     * and YANG; after, every cast opens the un window instead, whatever the mode.
     */
    @Override
    public void castActiveAbility(ItemStack stack, Player player, String ability, CastType type, CastStage stage) {
        if (ability.equals(stance) && stage == CastStage.END) {
            // Skips the cast when the ability is not enabled on this stack.
            if(!isAbilityEnabled(stack,ability))return;
            if (!isAbilityUnlocked(stack,un)) {
                setMode(stack,getMode(stack).cycle(1));
            } else {
                setUn(stack,player);
            }
        }
    }

    /**
     * Opens the un window and pays relic experience for it.
     */
    private void setUn(ItemStack stack, Player player) {
        CompoundTag tag = player.getPersistentData();
        Level level = player.level();

        // Stores an absolute game-time end, continue_time seconds times 20 ticks; a value of 5.0
        // ends the window 100 ticks later.
        tag.putLong(tag_unLastTime, level.getGameTime() + (int) (getStatValue(stack, un, continue_time) * 20));
        // Experience is the truncated continue_time, doubled once perfect_harmony is unlocked,
        // e.g. 5.0 gives 5 or 10.
        spreadRelicExperience(player, stack, (int) getStatValue(stack, un, continue_time) * (isAbilityUnlocked(stack,perfect_harmony) ? 2 : 1));
    }

    /**
     * Once perfect_harmony unlocks, the stack is forced into YINYANG and stays there, since this
     * runs every tick and rewrites any other mode.
     */
    private void checkAutoTransform(ItemStack stack) {
        if (isAbilityUnlocked(stack, perfect_harmony) && getMode(stack) != Mode.YINYANG) {
            setMode(stack,Mode.YINYANG);
        }
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.inventoryTick(stack, level, entity, slotId, isSelected);
        // The mode is written on the server side only, whether the pendant is carried or worn.
        if (!level.isClientSide()) checkAutoTransform(stack);
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        super.curioTick(slotContext, stack);
        // The queue and timer logic below runs only on the server and only for players, since the
        // state is in player persistent data.
        if (slotContext.entity().level().isClientSide() || !(slotContext.entity() instanceof Player player)) return;
        checkAutoTransform(stack);
        CompoundTag tag = player.getPersistentData();
        long currentTime = player.level().getGameTime();

        // Damage slices are applied before heal slices within the same tick.
        processQueue(player, tag, tag_DelayHurtQueue, currentTime, false);
        processQueue(player, tag, tag_YinHealQueue, currentTime, true);


        // Without mastery the method ends here, so both the regeneration and the un-expiry check
        // below are skipped.
        if (!isAbilityUnlocked(stack,mastery))return;
        // 阴态(YIN)或双态(YINYANG)形态下才生效，阳态不回血
        if (player.tickCount % 100 == 0) {
            // Passive regeneration fires every 100 player ticks; with 20 max health and
            // passive_regen 0.005 it heals 0.1.
            Mode mode = getMode(stack);
            if (mode == Mode.YIN || mode==Mode.YINYANG) {
                float baseRegen = (float) getStatValue(stack, mastery, passive_regen);
                float healAmount=player.getMaxHealth()*baseRegen;
                // Healing is skipped at full health.
                if (player.getHealth() < player.getMaxHealth())   player.heal(healAmount);
            }
        }
        // Detects a window whose end time has passed; the > 0 guard ignores a zero value. Removing
        // the key then starts the stance cooldown, at cool_down times 20.
        if (tag.contains(tag_unLastTime) && tag.getLong(tag_unLastTime) < currentTime&&tag.getLong(tag_unLastTime)>0) {
            tag.remove(tag_unLastTime);
            setAbilityCooldown(stack, stance, (int) getStatValue(stack, un, cool_down) * 20);
        }
    }

    /**
     * Applies the slices of each entry that are due. elapsed/10 gives how many 10-tick slices
     * should be done, capped by those remaining; e.g. startTime 100, now 125, 4 intervals, 0
     * processed gives 2 slices, each totalAmount/4.
     */
    private void processQueue(Player player, CompoundTag tag, String queueKey, long currentTime, boolean isHeal) {
        if (!tag.contains(queueKey, Tag.TAG_LIST)) return;
        ListTag queue = tag.getList(queueKey, Tag.TAG_COMPOUND);

        // Iterates from the end so removing a finished entry does not shift entries still to be
        // visited.
        for (int i = queue.size() - 1; i >= 0; i--) {
            CompoundTag entry = queue.getCompound(i);
            long elapsed = currentTime - entry.getLong(tag_startTime);
            // Nothing is due before the first 10 ticks have passed.
            if (elapsed < 10) continue;

            int intervalsShouldProcess = (int) (elapsed / 10);
            int processed = entry.getInt(tag_processed);
            int totalIntervals = entry.getInt(tag_totalIntervals);
            // Catching up several slices at once covers ticks where the pendant was not worn or
            // curioTick did not run.
            int intervalsToProcessNow = Math.min(intervalsShouldProcess - processed, totalIntervals - processed);

            if (intervalsToProcessNow > 0) {
                float totalNow = (entry.getFloat(tag_totalAmount) / totalIntervals) * intervalsToProcessNow;
                if (isHeal) player.heal(totalNow);
                else {
                    var delaySource = ModDamageTypes.getSource(player.level(), ModDamageTypes.DELAYED_DAMAGE);
                    // Queued damage is dealt with the DELAYED_DAMAGE type, which the LOW handler
                    // recognises and does not queue again.
                    Somerelics.SomerelicsEvent.noTranslationDamage(player, delaySource, totalNow);
                }
                processed += intervalsToProcessNow;
                // The list is changed in place; CompoundTag.getList hands back the stored list
                // when the element type matches, so these edits persist.
                if (processed >= totalIntervals) queue.remove(i);
                else entry.putInt(tag_processed, processed);
            }
        }
        // The key is dropped once empty so contains() checks elsewhere stay cheap and accurate.
        if (queue.isEmpty()) tag.remove(queueKey);
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        super.onUnequip(slotContext, newStack, stack);
        // Swapping for another pendant of the same item keeps all pending state untouched.
        if (newStack.getItem() == stack.getItem()) return;
        if (slotContext.entity().level().isClientSide() || !(slotContext.entity() instanceof Player player)) return;
        CompoundTag tag = player.getPersistentData();

        boolean needsFlush = false;
        // Both queues are flushed before anything is applied, so the keys are gone even if the
        // player is dead.
        float totalHealFlush = flushQueue(tag, tag_YinHealQueue);
        float totalHurtFlush = flushQueue(tag, tag_DelayHurtQueue);

        if (totalHealFlush > 0 || totalHurtFlush > 0) needsFlush = true;
        if (tag.contains(tag_StoredYangDamage)) { tag.remove(tag_StoredYangDamage); needsFlush = true; }
        if (tag.contains(tag_unLastTime)) {
            tag.remove(tag_unLastTime);
            setAbilityCooldown(stack, stance, (int) (getStatValue(stack, un, cool_down) * 20));
            needsFlush = true;
        }

        // Nothing is applied to a dead player; the flushed amounts are simply dropped.
        if (needsFlush && player.isAlive()) {
            if (totalHealFlush > 0) player.heal(totalHealFlush);
            if (totalHurtFlush > 0) {
                var delaySource = ModDamageTypes.getSource(player.level(), ModDamageTypes.DELAYED_DAMAGE);
                Somerelics.SomerelicsEvent.noTranslationDamage(player, delaySource, totalHurtFlush);
            }
        }
    }

    /**
     * Sums what each entry has left and deletes the whole queue. For example totalAmount 6 over 4
     * intervals with 1 processed leaves 1.5 × 3 = 4.5.
     */
    private float flushQueue(CompoundTag tag, String queueKey) {
        if (!tag.contains(queueKey, Tag.TAG_LIST)) return 0;
        ListTag queue = tag.getList(queueKey, Tag.TAG_COMPOUND);
        float totalFlush = 0;
        for (int i = 0; i < queue.size(); i++) {
            CompoundTag entry = queue.getCompound(i);
            // totalIntervals is never zero here, because addSmartQueueEntry refuses non-positive
            // interval counts.
            float amountPerInterval = entry.getFloat(tag_totalAmount) / entry.getInt(tag_totalIntervals);
            int remainingIntervals = entry.getInt(tag_totalIntervals) - entry.getInt(tag_processed);
            totalFlush += amountPerInterval * remainingIntervals;
        }
        tag.remove(queueKey);
        return totalFlush;
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        if(!super.canEquip(slotContext,stack))return false;
        if (!(slotContext.entity() instanceof Player player)) return false;
        List<ItemStack> stackList = new ArrayList<>(EntityUtils.findEquippedCurios(player, ModItems.YIN_YANG_PENDANT.get()));
        // Removes the very stack being checked by identity, so it does not block its own
        // equipping.
        stackList.removeIf(equippedStack -> equippedStack == stack);
        return stackList.isEmpty();
    }

    @EventBusSubscriber
    public static class YinYangEvents {
        /**
         * Appends one entry. Non-positive amounts or interval counts are ignored, which keeps the
         * later divisions by totalIntervals away from zero.
         */
        private static void addSmartQueueEntry(CompoundTag tag, String queueKey, float totalAmount, long startTime, int totalIntervals) {
            if (totalAmount <= 0 || totalIntervals <= 0) return;
            ListTag queue;
            if (tag.contains(queueKey, Tag.TAG_LIST)) queue = tag.getList(queueKey, Tag.TAG_COMPOUND);
            else { queue = new ListTag(); tag.put(queueKey, queue); }
            CompoundTag entry = new CompoundTag();
            entry.putFloat(tag_totalAmount, totalAmount);
            entry.putLong(tag_startTime, startTime);
            entry.putInt(tag_totalIntervals, totalIntervals);
            entry.putInt(tag_processed, 0);
            queue.add(entry);
        }

        // =========================================================
        // 特权通道：处理【直接伤害】（重头戏 All-in）
        // =========================================================
        public static boolean onLivingIncomingDamageHIGHEST(LivingIncomingDamageEvent event) {
            // Handles damage taken while the un window is open. It returns true only when it has
            // cancelled the damage, so a caller can tell the hit was absorbed.
            if (!(event.getEntity() instanceof Player player)) return false;

            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.YIN_YANG_PENDANT.get());
            if (stackList.isEmpty()) return false;
            // Only the first pendant found is used; canEquip keeps it to one.
            YinYangPendantItem relic = (YinYangPendantItem) stackList.getFirst().getItem();
            ItemStack stack = stackList.getFirst();

            CompoundTag tag = player.getPersistentData();
            long startTime = player.level().getGameTime();

            // 仅处理重头戏 (Un) 期间的伤害
            if (tag.contains(tag_unLastTime) && tag.getLong(tag_unLastTime) > startTime) {
                float originalDamage = event.getAmount();

                // 动态时长参数
                float delayDuration = (float) relic.getStatValue(stack, stance, delay_duration);
                // Each interval is 10 ticks, i.e. half a second, so duration times 2 gives the
                // slice count; delay_duration 1.0 gives 2, and anything under 0.5 still gives 1.
                int totalIntervals = Math.max(1, (int) (delayDuration * 2.0f));

                // 存入30%爆发伤害
                tag.putFloat(tag_StoredYangDamage, tag.getFloat(tag_StoredYangDamage) + (originalDamage * 0.3f));
                // 添加30%回血队列
                addSmartQueueEntry(tag, tag_YinHealQueue, originalDamage * 0.3f, startTime, totalIntervals);

                // 1. 彻底取消伤害
                event.setAmount(0);
                // The amount is zeroed as well as cancelling the event, so the hit does nothing
                // however later code treats the cancel.
                event.setCanceled(true);

                // 2. 播放音效
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.EXPERIENCE_ORB_PICKUP,
                        SoundSource.PLAYERS, 1.0f, 1.2f);

                return true;
            }
            return false;
        }

        // =========================================================
        // 常规通道 (LOW)：处理【直接伤害】（被动姿态）和【延迟伤害】（自动结算）
        // =========================================================
        @SubscribeEvent(priority = EventPriority.LOW)
        public static void onLivingIncomingDamageLOW(LivingIncomingDamageEvent event) {
            // Main reduction pass for every hit on a wearer: percentage cut, then a
            // max-health-based flat cut, with part of what was cut turned into stored damage or
            // queued healing.
            if (!(event.getEntity() instanceof Player player)) return;

            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.YIN_YANG_PENDANT.get());
            if (stackList.isEmpty()) return;

            YinYangPendantItem relic = (YinYangPendantItem) stackList.getFirst().getItem();
            ItemStack stack = stackList.getFirst();
            CompoundTag tag = player.getPersistentData();

            float originalDamage = event.getAmount();
            // The flags are read once; later branches mix them, and perfect_harmony makes the YIN
            // and YANG effects apply together.
            boolean isYang = relic.getMode(stack) == Mode.YANG;
            boolean isLv5 = relic.isAbilityUnlocked(stack, mastery);
            boolean isLv10 = relic.isAbilityUnlocked(stack, perfect_harmony);

            // 统一提取玩法参数
            float delayRatio = (float) relic.getStatValue(stack, stance, delay_ratio);
            float reduction = (float) relic.getStatValue(stack, stance, reduction_per);

            // reduction_per is used two ways: as a fraction of damage outside YANG, and as a
            // fraction of max health in YANG or with perfect_harmony.
            float reductionPct = isYang ? 0.0f : reduction;
            float reductionMaxHp = (isYang || isLv10) ? reduction : 0.0f;
            float conversionRatio = isLv5 ? (float) relic.getStatValue(stack, mastery, conversion_ratio) : 0.0f;

            float maxHp = player.getMaxHealth();

            // --- 先算减伤 ---
            float dmgAfterPct = originalDamage * (1.0f - reductionPct);
            // For example 10 damage, reduction 0.04, max health 20: YIN gives 9.6; YANG gives 10 −
            // 0.8 = 9.2; perfect_harmony gives 9.6 − 0.8 = 8.8. The result is clamped at 0.
            float finalInstantDmg = Math.max(0, dmgAfterPct - (maxHp * reductionMaxHp));

            // --- 分支1：延迟伤害只应用减伤，不再排队 ---
            if (event.getSource().is(ModDamageTypes.DELAYED_DAMAGE) || event.getSource().is(ModDamageTypes.DIVINITY_DELAYED_DAMAGE)) {
                event.setAmount(finalInstantDmg);
                return;
            }

            // --- 分支2：处理来自【外部】的直接攻击 ---
            float mitigatedByPct = originalDamage - dmgAfterPct;
            float mitigatedByHp = dmgAfterPct - finalInstantDmg;
            float totalMitigated = mitigatedByPct + mitigatedByHp;

            // With conversion_ratio 0.1 and 0.8 cut by max health, 0.08 goes to the stored bonus.
            float convertedFromHp = mitigatedByHp * conversionRatio;
            float convertedFromPct = mitigatedByPct * conversionRatio;

            long startTime = player.level().getGameTime();
            int exp = isLv10 ? 2 : 1;

            // 动态时长参数 (用于所有延迟结算)
            float delayDuration = (float) relic.getStatValue(stack, stance, delay_duration);
            int totalIntervals = Math.max(1, (int) (delayDuration * 2.0f));

            // Conversion needs mastery; without it conversionRatio is already 0, so both converted
            // amounts are 0 as well.
            if (isLv5) {
                // 阳属性或圆满：把损失的血量存入范畴伤害(储存，不创建队列)
                if ((isLv10 || isYang) && convertedFromHp > 0) {
                    tag.putFloat(tag_StoredYangDamage, tag.getFloat(tag_StoredYangDamage) + convertedFromHp);
                }
                // 阴属性或圆满：创建延迟回血队列！
                if ((isLv10 || !isYang) && convertedFromPct > 0) {
                    addSmartQueueEntry(tag, tag_YinHealQueue, convertedFromPct, startTime, totalIntervals);
                }
            }

            // 被动延迟扣血 (阳态或圆满时触发)
            if ((isYang || isLv10) && finalInstantDmg > 0) {
                // In YANG or with perfect_harmony, delay_ratio of the remaining damage is moved to
                // the hurt queue; 9.2 with ratio 0.1 queues 0.92.
                addSmartQueueEntry(tag, tag_DelayHurtQueue, finalInstantDmg * delayRatio, startTime, totalIntervals);
            }

            // Experience is paid when the total cut reaches the reduction share of max health, or
            // when anything was converted.
            if (totalMitigated >= maxHp * reduction || convertedFromHp > 0 || convertedFromPct > 0) {
                relic.spreadRelicExperience(player, stack, exp);
            }

            // Only the part not moved to the hurt queue is dealt now, e.g. 9.2 × 0.9 = 8.28, so
            // queue plus instant equals finalInstantDmg.
            event.setAmount(finalInstantDmg * (isYang || isLv10 ? 1.0f - delayRatio : 1.0f));
        }

        // =========================================================
        // 总结算处理： 玩家死亡时，清空所有未结算数值
        // =========================================================
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onLivingDeath(LivingDeathEvent event) {
            // Clears every queue, the stored bonus and the un timer at death, so none of them
            // carries over to the next life.
            if (event.getEntity() instanceof Player player) {
                CompoundTag tag = player.getPersistentData();
                tag.remove(tag_YinHealQueue);
                tag.remove(tag_DelayHurtQueue);
                tag.remove(tag_StoredYangDamage);
                tag.remove(tag_unLastTime);
            }
        }

        // =========================================================
        // (LOWEST)：处理【玩家攻击】，释放储存的阳伤害
        // =========================================================
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onPlayerAttack(LivingDamageEvent.Pre event) {
            // 如果造成伤害的来源是玩家
            if (event.getSource().getEntity() instanceof Player player) {
                // 确保伤害的直接来源是玩家本体
                if (event.getSource().getDirectEntity() != player) return;
                // 检查饰品条件
                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.YIN_YANG_PENDANT.get());
                // The bonus is released only while a pendant is worn; without one the stored value
                // waits in the tag.
                if (stackList.isEmpty()) return;

                CompoundTag tag = player.getPersistentData();
                // A hit from a projectile or any other indirect source, or with nothing stored,
                // leaves the value unchanged.
                if (!tag.contains(tag_StoredYangDamage)) return;

                float storedDamage = tag.getFloat(tag_StoredYangDamage);
                if (storedDamage > 0) {
                    // The whole stored amount is added to this one hit and the key removed, so it
                    // is spent once; a value of 0 or less is left in place.
                    event.setNewDamage(event.getNewDamage() + storedDamage);

                    // 清算完成
                    tag.remove(tag_StoredYangDamage);
                }
            }
        }
    }
}
