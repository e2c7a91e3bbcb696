/*
 * Implements a one-per-player Curios relic that marks living entities a player strikes with a
 * timed burn record, then damages, amplifies, detonates and clears those marks. All state lives on
 * the target: a compound in its persistent data under tag_spark_root (start time, expiry, burn
 * rate, owner UUID, warmed flag), plus an entity tag with the same string, which the handlers use
 * as a quick filter and sync to clients. onPlayerAttack creates or refreshes the record,
 * onLivingTick deals burn damage every 20 ticks and drops expired records, castActiveAbility deals
 * the remaining burn at once and sets warmed, onLivingDamagePre raises fire damage on warmed
 * targets, and onLivingDeath grants experience and clears the mark. Every handler except
 * onPlayerAttack finds the owner by the stored UUID and reads stats from that player's first
 * equipped Spark stack.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.Somerelics;
import com.ts.somerelics.core.ModDamageTypes;
import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.network.EntityMarkSyncHelper;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.CastData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastStage;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastType;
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
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import top.theillusivec4.curios.api.SlotContext;

public class SparkItem extends RelicItem {

    /**
     * Used both as the entity tag and as the key of the persistent-data compound; the two can
     * diverge, so handlers test the tag first and then the compound.
     */
    public static final String tag_spark_root = "somerelics:spark_data";
    /**
     * Game time of the first ignition only; re-ignition keeps it, so burning soul progress counts
     * from the first hit rather than the latest one.
     */
    private static final String KEY_START_TIME = "startTime";
    /**
     * Absolute game tick after which the mark lapses; every new hit rewrites it to the current
     * time plus the flames duration.
     */
    private static final String KEY_EXPIRE_TIME = "expireTime";
    /**
     * Fraction of the target's current health dealt per second, copied from the attacker's flames
     * stat at hit time rather than read live.
     */
    private static final String KEY_BURN_RATE = "burnRate";
    /**
     * Overwritten by whichever wearer hit last, so only that player can detonate the mark or gain
     * healing and experience from it.
     */
    private static final String KEY_OWNER_UUID = "ownerUuid"; // 存储火主 UUID
    /**
     * Set by ember tide and kept through re-ignition because the existing compound is reused; it
     * goes away only when the whole record is removed.
     */
    private static final String KEY_WARMED = "warmed";      // 炎潮标记

    // 属性与能力常量
    private static final String STAT_BURN = "burn";
    /**
     * In seconds; callers multiply by 20 to get ticks, and the same value serves as the mark
     * duration and as the burning soul progress window.
     */
    private static final String STAT_TIME = "time";
    private static final String STAT_ADDON = "addon";           // 灼焰瓦解伤害加成
    private static final String STAT_TRANSLATE = "translate";   // 灼魂伤害比例
    private static final String STAT_RETURN_HEALTH = "return_health";   // 回返伤害比例
    private static final String STAT_END = "end";  // 焚身终结
    private static final String STAT_WARM = "warm";  // 消耗吸收（增伤）比例
    /**
     * In seconds: casting multiplies it by 20, while formatValue divides by 60 for display. Each
     * upgrade subtracts 48, so a starting 600 drops to 360 after five upgrades.
     */
    private static final String STAT_TIDE_COOLDOWN = "tide_cooldown";
    private static final String ABILITY_FLAMES = "flames";
    private static final String ABILITY_ASH_EROSION = "ash_erosion";
    private static final String ABILITY_BURNING_SOUL = "burning_soul";
    private static final String ABILITY_FIREWORKS = "fireworks";
    private static final String ABILITY_EMBER_TIDE = "ember_tide";

    public SparkItem() {
        super(new Properties().stacksTo(1).rarity(Rarity.EPIC));
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // Each stat gets two initial bounds plus a per-upgrade addition, and the percent stats
        // multiply by 100 only for display. For example, a burn value of 0.004 after two upgrades
        // becomes 0.014 and is shown as 1.4.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        // 1. 点燃火花 (唯一入口：标记目标并记录火主)
                        .ability(AbilityData.builder(ABILITY_FLAMES)
                                .requiredPoints(2)
                                .maxLevel(5)
                                .stat(StatData.builder(STAT_BURN).initialValue(0.003D, 0.005D).upgradeModifier(UpgradeOperation.ADD, 0.005D).formatValue(value -> MathUtils.round(value * 100.0D, 1)).build())
                                .stat(StatData.builder(STAT_TIME).initialValue(3.0D, 5.0D).upgradeModifier(UpgradeOperation.ADD, 2.0D).formatValue(value -> MathUtils.round(value, 1)).build())
                                .build())
                        // 2. 灼焰瓦解 (天赋)
                        .ability(AbilityData.builder(ABILITY_ASH_EROSION)
                                .requiredLevel(10)
                                .requiredPoints(1)
                                .maxLevel(10)
                                .stat(StatData.builder(STAT_ADDON).initialValue(0.001D, 0.03D).upgradeModifier(UpgradeOperation.ADD, 0.005D).formatValue(value -> MathUtils.round(value * 100.0D, 1)).build())
                                .build())
                        // 3. 灼魂 (天赋)
                        .ability(AbilityData.builder(ABILITY_BURNING_SOUL)
                                .requiredLevel(20)
                                .requiredPoints(3)
                                .maxLevel(5)
                                .stat(StatData.builder(STAT_TRANSLATE).initialValue(0.01D, 0.03D).upgradeModifier(UpgradeOperation.ADD, 0.06D).formatValue(value -> MathUtils.round(value * 100.0D, 1)).build())
                                .build())
                        // 4. 烬火烟花 (天赋)
                        .ability(AbilityData.builder(ABILITY_FIREWORKS)
                                .requiredLevel(30)
                                .requiredPoints(2)
                                .maxLevel(5)
                                .stat(StatData.builder(STAT_RETURN_HEALTH).initialValue(0.01D, 0.05D).upgradeModifier(UpgradeOperation.ADD, 0.05D).formatValue(value -> MathUtils.round(value * 100.0D, 1)).build())
                                .build())
                        // 5. 炎潮 (传家宝主动)
                        .ability(AbilityData.builder(ABILITY_EMBER_TIDE)
                                .requiredLevel(40)
                                .requiredPoints(2)
                                .maxLevel(5)
                                .active(CastData.builder().type(CastType.INSTANTANEOUS).build())

                                .stat(StatData.builder(STAT_END).initialValue(0.01D, 0.04D).upgradeModifier(UpgradeOperation.ADD, 0.04D).formatValue(value -> MathUtils.round(value * 100.0D, 1)).build())
                                .stat(StatData.builder(STAT_WARM).initialValue(0.1D, 0.15D).upgradeModifier(UpgradeOperation.ADD, 0.05D).formatValue(value -> MathUtils.round(value * 100.0D, 1)).build())
                                .stat(StatData.builder(STAT_TIDE_COOLDOWN).initialValue(600.0D, 420.0D).upgradeModifier(UpgradeOperation.ADD, -48.0D).formatValue(value -> MathUtils.round(value / 60.0D, 1)).build())
                                .build())
                        .build())
                .leveling(LevelingData.builder().initialCost(25).maxLevel(55).step(50)
                        .sources(LevelingSourcesData.builder()
                                .source(LevelingSourceData.abilityBuilder(ABILITY_FLAMES).initialValue(1).gem(GemShape.SQUARE, GemColor.ORANGE).build())
                                .source(LevelingSourceData.abilityBuilder(ABILITY_ASH_EROSION).initialValue(0).gem(GemShape.SQUARE, GemColor.PURPLE).build())
                                .source(LevelingSourceData.abilityBuilder(ABILITY_BURNING_SOUL).initialValue(0).gem(GemShape.SQUARE, GemColor.BLUE).build())
                                .source(LevelingSourceData.abilityBuilder(ABILITY_FIREWORKS).initialValue(0).gem(GemShape.SQUARE, GemColor.GREEN).build())
                                .source(LevelingSourceData.abilityBuilder(ABILITY_EMBER_TIDE).initialValue(0).gem(GemShape.SQUARE, GemColor.RED).build())
                                .build())
                        .build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder().borderTop(0xFF6BA1FF).borderBottom(0xFFBDF5FF).build())
                        .beams((player, stack) -> BeamsData.builder().startColor(0xFF6BA1FF).endColor(0x00BDF5FF).build())
                        .build())
                .loot(LootData.builder().entry(LootEntries.SCULK).build())
                .build();
    }

    @Override
    public void castActiveAbility(ItemStack stack, Player player, String ability, CastType castType, CastStage castStage) {
        // Ember tide is instantaneous, so only the END stage does work, and only when the ability
        // is enabled on this stack.
        if (ability.equals(ABILITY_EMBER_TIDE) && castStage == CastStage.END && isAbilityEnabled(stack, ability)) {
            Level level = player.level();
            if (level.isClientSide()) return;

            long currentTime = level.getGameTime();
            // Grows the player's box by 32 blocks on every side, so targets up to 32 blocks away
            // along each axis are considered.
            AABB searchArea = player.getBoundingBox().inflate(32.0D);
            UUID playerUuid = player.getUUID();

            // 1. 筛查战场：寻找带有火种标签的目标
            List<LivingEntity> potentialTargets = level.getEntitiesOfClass(
                    LivingEntity.class,
                    searchArea,
                    e -> e.isAlive() && e.getTags().contains(tag_spark_root)
            );

            if (!potentialTargets.isEmpty()) {
                float endFactor = (float) this.getStatValue(stack, ABILITY_EMBER_TIDE, STAT_END);
                boolean hasAshErosion = this.isAbilityUnlocked(stack, ABILITY_ASH_EROSION);
                double ashAddon = hasAshErosion ? this.getStatValue(stack, ABILITY_ASH_EROSION, STAT_ADDON) : 0.0;

                for (LivingEntity target : potentialTargets) {
                    CompoundTag rootTag = target.getPersistentData();

                    // The entity tag can outlive the data compound, so entities that have the tag
                    // but no record are skipped.
                    if (!rootTag.contains(tag_spark_root)) continue;
                    CompoundTag sparkTag = rootTag.getCompound(tag_spark_root);

                    // 2. 严格校验：只有属于“本人”的火种才能被引爆
                    if (!sparkTag.hasUUID(KEY_OWNER_UUID) || !playerUuid.equals(sparkTag.getUUID(KEY_OWNER_UUID))) {
                        continue;
                    }

                    // 3. 计算终点逻辑
                    long remainingTicks = sparkTag.getLong(KEY_EXPIRE_TIME) - currentTime;
                    float remainingSeconds = Math.max(0, (float) remainingTicks / 20.0F);
                    double rate = sparkTag.getDouble(KEY_BURN_RATE);

                    // Uses the same formula as the periodic burn: the stored rate times current
                    // health, plus the ash erosion share of missing health.
                    float dmgPerSecond = (float) (target.getHealth() * rate);
                    if (hasAshErosion) {
                        float missingHp = Math.max(0, target.getMaxHealth() - target.getHealth());
                        dmgPerSecond += (float) (missingHp * ashAddon);
                    }

                    // Example: health 40 at rate 0.01 gives 0.4 per second; missing 60 at addon
                    // 0.03 adds 1.8, giving 2.2; over 3 seconds with end 0.05 this is 2.2 × 3 ×
                    // 1.05 = 6.93.
                    float burstDamage = dmgPerSecond * remainingSeconds * (1.0F + endFactor);

                    // 4. 执行伤害
                    if (burstDamage > 0.0F) {
                        // Clearing the hurt-immunity window lets the burst land even if the target
                        // was just hit.
                        target.invulnerableTime = 0;
                        Somerelics.SomerelicsEvent.noTranslationDamage(target, ModDamageTypes.getSource(level, ModDamageTypes.SOUL_DAMAGE), burstDamage);
                    }

                    // 5. 状态更新：仅打上“炎潮标记”，保留火种以承载被动（确保死亡结算存在）
                    sparkTag.putBoolean(KEY_WARMED, true);
                }

                // 6. 执行冷却与经验（传家宝等级提升）
                int cooldownTicks = (int) (this.getStatValue(stack, ABILITY_EMBER_TIDE, STAT_TIDE_COOLDOWN) * 20.0);
                // Seconds to ticks, for example 420 seconds becomes 8400 ticks.
                setAbilityCooldown(stack, ABILITY_EMBER_TIDE, cooldownTicks);
                // 施放炎潮本身给传家宝带来极大经验
                this.spreadRelicExperience(player, stack, 10);
            }
        }
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Only players may wear it. The identity check on the single found stack lets an
        // already-worn Spark pass re-validation while refusing a second copy.
        if (!super.canEquip(slotContext, stack)) {
            return false;
        } else {
            if (slotContext.entity() instanceof Player player) {
                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SPARK.get());
                return stackList.isEmpty() || stackList.size() == 1 && stackList.get(0) == stack;
            } else {
                return false;
            }
        }
    }

    // --- 事件总线：火种逻辑的具体实现 ---
    @EventBusSubscriber
    public static class SparkEvent {

        /**
         * 逻辑一：点燃火种 (攻击时触发)
         * 管辖能力：flames (点燃火花)
         */
        public static void onPlayerAttack(LivingIncomingDamageEvent event) {
            // Credit goes to the player named as the damage source. The direct-entity check that
            // follows rejects hits delivered through another entity, such as a projectile.
            if (event.getSource().getEntity() instanceof Player player) {
                // 仅处理玩家直接攻击，防止反伤干扰
                if (event.getSource().getDirectEntity() != player) return;

                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SPARK.get());
                if (stackList.isEmpty()) return;

                // canEquip allows at most one worn Spark, so the first match is the relevant
                // stack.
                ItemStack stack = stackList.get(0);
                SparkItem relic = (SparkItem) stack.getItem();
                LivingEntity target = event.getEntity();

                if (!target.isAlive()) return;

                CompoundTag rootTag = target.getPersistentData();
                long currentTime = player.level().getGameTime();
                // Duration comes from the current flames time stat, in ticks.
                long durationTicks = (long) (relic.getStatValue(stack, ABILITY_FLAMES, STAT_TIME) * 20);

                CompoundTag sparkTag;
                // 1. 检查是否复燃
                if (rootTag.contains(tag_spark_root)) {
                    sparkTag = rootTag.getCompound(tag_spark_root);
                } else {
                    // 只有首次点燃时才设置开始时间，用于灼魂进度计算
                    sparkTag = new CompoundTag();
                    rootTag.put(tag_spark_root, sparkTag);
                    sparkTag.putLong(KEY_START_TIME, currentTime);
                }

                // 2. 刷新状态
                sparkTag.putLong(KEY_EXPIRE_TIME, currentTime + durationTicks);
                // Rate and owner are replaced on every hit, so a different wearer's hit takes over
                // the mark with their own rate.
                sparkTag.putDouble(KEY_BURN_RATE, relic.getStatValue(stack, ABILITY_FLAMES, STAT_BURN));
                sparkTag.putUUID(KEY_OWNER_UUID, player.getUUID()); // ⭐ 记录火主

                // 3. 视觉同步
                if (!target.getTags().contains(tag_spark_root)) {
                    target.addTag(tag_spark_root);
                    EntityMarkSyncHelper.syncToTracking(target);
                }

                // Each qualifying hit grants 1 relic experience.
                relic.spreadRelicExperience(player, stack, 1);
            }
        }

        /**
         * 逻辑二：心焦 (实体受伤时触发)
         * 管辖能力：warm (被动：炎潮后增加伤害)
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onLivingDamagePre(LivingDamageEvent.Pre event) {
            // Runs at LOWEST priority so the multiplier applies to the damage left after other
            // handlers. Vanilla's fire damage tag includes the on-fire source, so the periodic
            // burn from onLivingTick is also amplified.
            LivingEntity entity = event.getEntity();

            // 1. 基础检查：标签存在（确保它是火种系统管理的对象）且受到火焰伤害
            if (!entity.isAlive() || !entity.getTags().contains(tag_spark_root) || !event.getSource().is(DamageTypeTags.IS_FIRE)) {
                return;
            }

            CompoundTag rootTag = entity.getPersistentData();
            if (!rootTag.contains(tag_spark_root)) return;
            CompoundTag sparkTag = rootTag.getCompound(tag_spark_root);

            // 2. ⭐ 核心逻辑：只有在已经中过“炎潮”（warmed 为 true）后，才会增加所受火焰伤害
            if (sparkTag.getBoolean(KEY_WARMED) && sparkTag.hasUUID(KEY_OWNER_UUID)) {

                // 3. 查找火主
                Player player = entity.level().getPlayerByUUID(sparkTag.getUUID(KEY_OWNER_UUID));
                // Looked up in the target's level, so an owner who is offline or in another level
                // gives no bonus.
                if (player == null) return;

                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SPARK.get());
                if (stackList.isEmpty()) return;
                ItemStack stack = stackList.get(0);
                SparkItem relic = (SparkItem) stack.getItem();

                // 4. 计算增伤并应用到“新伤害”上
                float warmBonus = (float) relic.getStatValue(stack, ABILITY_EMBER_TIDE, STAT_WARM);

                // ⭐ 在当前的 Pre 事件中，增加伤害
                event.setNewDamage(event.getNewDamage() * (1.0F + warmBonus));
            }
        }

        /**
         * 逻辑三：持续燃烧与衍生天赋 (每20tick触发)
         * 管辖能力：
         * - burning_soul (灼魂)：将部分伤害转化为灵魂伤害
         * - fireworks (烬火烟花)：按总伤害为火主回复生命
         * - ash_erosion (灼焰瓦解)：作为基础威力的加成
         */
        @SubscribeEvent
        public static void onLivingTick(EntityTickEvent.Post event) {
            // Server-only. Expiry is checked every 5 ticks and damage every 20; every damage tick
            // is also a check tick, so expiry runs first on those ticks.
            if (!(event.getEntity() instanceof LivingEntity entity)) return;
            if (entity.level().isClientSide() || !entity.isAlive() || !entity.getTags().contains(tag_spark_root)) return;

            boolean isCheckTick = entity.tickCount % 5 == 0;
            boolean isDamageTick = entity.tickCount % 20 == 0;
            if (!isCheckTick && !isDamageTick) return;

            CompoundTag rootTag = entity.getPersistentData();
            // The tag has no matching data here, so the tag is removed and the change synced to
            // watching clients.
            if (!rootTag.contains(tag_spark_root)) {
                entity.removeTag(tag_spark_root);
                EntityMarkSyncHelper.syncToTracking(entity);
                return;
            }

            CompoundTag sparkTag = rootTag.getCompound(tag_spark_root);
            long currentTime = entity.level().getGameTime();

            // 1. 状态检查与过期清理
            if (isCheckTick) {
                long expireTime = sparkTag.getLong(KEY_EXPIRE_TIME);
                // Strictly greater, so the tick at exactly the expiry time can still burn.
                if (currentTime > expireTime) {
                    rootTag.remove(tag_spark_root);
                    entity.removeTag(tag_spark_root);
                    EntityMarkSyncHelper.syncToTracking(entity);
                    return;
                }
            }

            // 2. 伤害结算
            if (isDamageTick && sparkTag.hasUUID(KEY_OWNER_UUID)) {
                UUID ownerUuid = sparkTag.getUUID(KEY_OWNER_UUID);
                Player player = entity.level().getPlayerByUUID(ownerUuid);
                // A missing owner or relic skips this second's damage, but the mark remains until
                // it expires.
                if (player == null) return;
                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SPARK.get());
                if (stackList.isEmpty()) return;
                ItemStack stack = stackList.get(0);
                SparkItem relic = (SparkItem) stack.getItem();

                // 计算基础伤害 (当前生命比例 + 丢失生命比例)
                float currentHp = entity.getHealth();
                // Example: 30 current health at rate 0.01 gives 0.3 per second before ash erosion.
                float dmg = (float) (currentHp * sparkTag.getDouble(KEY_BURN_RATE));

                boolean hasAshErosion = relic.isAbilityUnlocked(stack, ABILITY_ASH_EROSION);
                if (hasAshErosion) {
                    float missingHp = Math.max(0f, entity.getMaxHealth() - currentHp);
                    dmg += (float) (missingHp * relic.getStatValue(stack, ABILITY_ASH_EROSION, STAT_ADDON));
                }

                // Zero health or a zero rate ends the handling here, before conversion, damage,
                // healing or experience.
                if (dmg <= 0f) return;

                float finalBurnDmg = dmg;
                float finalSoulDmg = 0f;

                // 3. ⭐ 灼魂计算
                if (relic.isAbilityUnlocked(stack, ABILITY_BURNING_SOUL)) {
                    // Uses the live time stat rather than a stored duration. Since the start time
                    // survives re-ignition, progress on a target kept burning for a long time
                    // stays at 1.
                    long totalDurationTicks = (long) (relic.getStatValue(stack, ABILITY_FLAMES, STAT_TIME) * 20);
                    if (totalDurationTicks > 0) {
                        // 进度比例计算
                        float progress = Math.clamp((float) (currentTime - sparkTag.getLong(KEY_START_TIME)) / totalDurationTicks, 0.0F, 1.0F);
                        float maxTranslateRate = (float) relic.getStatValue(stack, ABILITY_BURNING_SOUL, STAT_TRANSLATE);

                        finalSoulDmg = dmg * (progress * maxTranslateRate);
                        finalBurnDmg = dmg - finalSoulDmg;

                        if (finalSoulDmg > 0) {
                            // ⭐ 发放 3 点传家宝经验 (灼魂承载)
                            relic.spreadRelicExperience(player, stack, 3);
                        }
                    }
                }

                // 4. 执行伤害
                if (finalBurnDmg > 0) Somerelics.SomerelicsEvent.noTranslationDamage(entity, entity.damageSources().onFire(), finalBurnDmg);
                if (finalSoulDmg > 0) {
                    entity.invulnerableTime = 0;
                    Somerelics.SomerelicsEvent.noTranslationDamage(entity, ModDamageTypes.getSource(entity.level(), ModDamageTypes.SOUL_DAMAGE), finalSoulDmg);
                }

                // 5. ⭐ 烬火烟花 (fireworks) 处理
                // 关键：检测灼烧和灼魂的总量进行回返
                if (relic.isAbilityUnlocked(stack, ABILITY_FIREWORKS)) {
                    // Healing is based on the amounts computed here, not on the health the target
                    // actually lost after any reductions.
                    float totalReturnPower = finalBurnDmg + finalSoulDmg;
                    float healAmount = totalReturnPower * (float) relic.getStatValue(stack, ABILITY_FIREWORKS, STAT_RETURN_HEALTH);

                    if (healAmount > 0) {
                        // Each heal grants 1 relic experience, on top of the 3 from soul damage.
                        player.heal(healAmount);
                        // ⭐ 发放 1 点传家宝经验 (侦测到烟花起效，持续升级)
                        relic.spreadRelicExperience(player, stack, 1);
                    }
                }
            }
        }

        /**
         * 逻辑四：耗尽燃烧源 (实体死亡时触发)
         * 管辖能力：ash_erosion (被动：燃尽提升)
         */
        @SubscribeEvent
        public static void onLivingDeath(LivingDeathEvent event) {
            // The tag check comes first; the 5 experience needs the owner present in this level,
            // wearing the relic, with ash erosion unlocked. The record is removed whether or not
            // that reward is given.
            LivingEntity entity = event.getEntity();

            // 1. 基础检查：确保实体原本带有火种标签
            if (!entity.getTags().contains(tag_spark_root)) return;

            CompoundTag rootTag = entity.getPersistentData();
            if (rootTag.contains(tag_spark_root)) {
                CompoundTag sparkTag = rootTag.getCompound(tag_spark_root);

                // 2. 识别火主并获取传家宝
                if (sparkTag.hasUUID(KEY_OWNER_UUID)) {
                    Player player = entity.level().getPlayerByUUID(sparkTag.getUUID(KEY_OWNER_UUID));
                    if (player != null) {
                        List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SPARK.get());
                        if (!stackList.isEmpty()) {
                            ItemStack stack = stackList.get(0);
                            SparkItem relic = (SparkItem) stack.getItem();

                            // 只有解锁了“灼焰瓦解”才执行额外的经验提升
                            if (relic.isAbilityUnlocked(stack, ABILITY_ASH_EROSION)) {
                                // 燃尽一份火种，获得 5 点经验
                                relic.spreadRelicExperience(player, stack, 5);
                            }
                        }
                    }
                }

                // 3. 清除所有痕迹
                rootTag.remove(tag_spark_root);
            }

            // 4. 清理 Tag 并同步给客户端，确保渲染特效及时消失
            entity.removeTag(tag_spark_root);
            // Runs even when no record was found, so a leftover tag is always cleared and the
            // change synced.
            EntityMarkSyncHelper.syncToTracking(entity);
        }
    }
}
