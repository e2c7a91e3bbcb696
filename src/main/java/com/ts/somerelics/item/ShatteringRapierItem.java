/*
 * Defines an unbreakable, single-stack melee relic that stores bonus damage on creatures its
 * holder strikes, detonates that stored damage on demand, and raises its own attack damage from
 * kills. Direct main-hand hits pass through two damage handlers: the earlier one adds the holder's
 * unexpired stored amount to the hit, and the later one adds a share of the final hit to a store
 * in the target's persistent data, along with an expiry tick and the owner's UUID. A per-tick
 * handler mirrors the store as an entity tag, calls the sync helper when that tag changes and
 * drops expired stores. The active burst reads the same three keys on creatures in range, damages
 * each matching target and clears its keys, while a thread-local flag keeps those burst hits out
 * of both damage handlers. A death handler rewrites the stack's attribute component to raise its
 * base attack damage.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.network.EntityMarkSyncHelper;

import it.hurts.sskirillss.relics.init.RelicContainerRegistry;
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
import it.hurts.sskirillss.relics.utils.MathUtils;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Unbreakable;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import top.theillusivec4.curios.api.SlotContext;

/**
 * 碎星利刃遗物 (_ShatteringRapier_)
 * <p>
 * 【被动能力：剖裂 (_dialysis_)】
 * - 进度(progressive)：击中目标时，叠加本次造成伤害 × (progressive)% 的待引爆伤害，初始 0.5%~1%，每级 +0.5%
 * - 持续时间(duration)：叠加的待引爆伤害若在持续 (duration) 秒内未被引爆，则自动消散，初始 5~8 秒，每级 +1 秒
 * <p>
 * 【被动能力：决断 (_decisive_kill_)】
 * - 基础因子(base_factor)：击杀最大血量高于武器伤害的目标时，永久提升攻击力：
 * targetMaxHp * base_factor * (1 + 超出比例 * growth_factor)，初始 1%~3%，每级 +1%
 * - 增长因子(growth_factor)：超出比例每 1% 对应的加成系数，初始 0.1%~0.5%，每级 +0.2%
 * <p>
 * 【主动能力：破裂爆发 (_shattering_burst_)】
 * - 引爆 12 格范围内所有带有本玩家待引爆伤害的生物
 * - 爆发倍率(burst_multiplier)：引爆时造成 累积伤害 × (burst_multiplier)% 的伤害，初始 15%~35%，每级 +15%
 * - 冷却时间(burst_cooldown)：破裂爆发引爆冷却，初始 90~120 秒，每级 -6 秒
 * <p>
 * 解锁要求：
 * - dialysis：2 点能力点
 * - decisive_kill：遗物等级 10，3 点能力点
 * - shattering_burst：遗物等级 20，3 点能力点
 */
public class ShatteringRapierItem extends RelicItem {
    // region 常量
    // 能力与属性名
    private static final String dialysis = "dialysis";
    /**
     * These strings are the ability and stat keys passed to getStatValue, isAbilityEnabled and the
     * cooldown calls, so each must match the name used when building the relic data below.
     */
    private static final String progressive = "progressive";
    private static final String duration = "duration";
    private static final String decisive_kill = "decisive_kill";
    private static final String base_factor = "base_factor";
    private static final String growth_factor = "growth_factor";
    private static final String shattering_burst = "shattering_burst";
    private static final String burst_multiplier = "burst_multiplier";
    private static final String burst_cooldown = "burst_cooldown";

    // 累积伤害 NBT key（同时用作实体标签）
    public static final String tag_cumulative_damage = "somerelics:cumulative_damage";
    // NBT 过期 tick（游戏世界 tick）
    private static final String tag_damage_expiry = "somerelics:damage_expiry";
    // 累积伤害来源玩家 UUID（用于校验来源玩家）
    private static final String tag_damage_owner = "somerelics:damage_owner";
    // endregion

    public ShatteringRapierItem() {
        // With a player's base attack damage of 1 and attack speed of 4, these main-hand modifiers
        // give 4 damage and 2.6 attacks per second. The death handler finds and rewrites the
        // damage entry by BASE_ATTACK_DAMAGE_ID, so that id must stay the same.
        super(new Item.Properties()
                .stacksTo(1)
                .rarity(Rarity.EPIC)
                .attributes(ItemAttributeModifiers.builder()
                        .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID,
                                        3.0, AttributeModifier.Operation.ADD_VALUE),
                                EquipmentSlotGroup.MAINHAND)
                        .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID,
                                        -1.4, AttributeModifier.Operation.ADD_VALUE),
                                EquipmentSlotGroup.MAINHAND)
                        .build())
                .component(DataComponents.TOOL, SwordItem.createToolProperties())
                .component(DataComponents.UNBREAKABLE, new Unbreakable(true)));
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // formatValue only changes the number shown, so a stored 0.015 for progressive displays as
        // 1.5 while the code multiplies by 0.015. The duration and burst_cooldown stats are in
        // seconds and are turned into ticks at 20 per second where they are used.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        // 剖裂：攻击叠加待引爆伤害
                        .ability(AbilityData.builder(dialysis)
                                // 需要 2 点能力点
                                .requiredPoints(2)
                                .maxLevel(10)
                                .stat(StatData.builder(progressive)
                                        // 初始 0.5%~1%
                                        .initialValue(0.005D, 0.01D)
                                        // 每级 +0.5%
                                        .upgradeModifier(UpgradeOperation.ADD, 0.005D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .stat(StatData.builder(duration)
                                        // 初始 5~8 秒
                                        .initialValue(5D, 8D)
                                        // 每级 +1 秒
                                        .upgradeModifier(UpgradeOperation.ADD, 1D)
                                        .formatValue(value -> MathUtils.round(value, 1))
                                        .build())
                                .build())
                        // 决断：击杀成功时被动提升永久攻击力
                        .ability(AbilityData.builder(decisive_kill)
                                // 需要遗物等级 10
                                .requiredLevel(10)
                                .requiredPoints(3)
                                .maxLevel(5)
                                .stat(StatData.builder(base_factor)
                                        // 初始 1%~3%
                                        .initialValue(0.01D, 0.03D)
                                        // 每级 +1%
                                        .upgradeModifier(UpgradeOperation.ADD, 0.01D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .stat(StatData.builder(growth_factor)
                                        // 初始 0.1%~0.5%
                                        .initialValue(0.001D, 0.005D)
                                        // 每级 +0.2%
                                        .upgradeModifier(UpgradeOperation.ADD, 0.002D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        // 破裂爆发：主动引爆范围内所有待引爆伤害
                        .ability(AbilityData.builder(shattering_burst)
                                // 需要遗物等级 20
                                .requiredLevel(20)
                                .requiredPoints(3)
                                .maxLevel(5)
                                .active(CastData.builder()
                                        .type(CastType.INSTANTANEOUS)
                                        // 需要将遗物放置在背包
                                        .container(RelicContainerRegistry.INVENTORY.get())
                                        // 需要将遗物拿到手上
                                        .predicate("in_hand", PredicateType.VISIBILITY, (player, stack) ->
                                                player.isAlive() && player.getMainHandItem() == stack)
                                        .build())
                                .stat(StatData.builder(burst_multiplier)
                                        // 初始 15%~35%
                                        .initialValue(0.15D, 0.35D)
                                        // 每级 +15%
                                        .upgradeModifier(UpgradeOperation.ADD, 0.15D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .stat(StatData.builder(burst_cooldown)
                                        // 初始 90~120 秒
                                        .initialValue(120D, 90D)
                                        // 每级 -6 秒
                                        .upgradeModifier(UpgradeOperation.ADD, -6D)
                                        .formatValue(value -> (int) MathUtils.round(value, 0))
                                        .build())
                                .build())
                        .build())
                // 初始升级成本：100 经验，每级 +100 经验
                .leveling(LevelingData.builder()
                        .initialCost(100)
                        .maxLevel(50)
                        .step(100)
                        .sources(LevelingSourcesData.builder()
                                // 剖裂：初始 1，青色方形宝石
                                .source(LevelingSourceData.abilityBuilder(dialysis)
                                        .initialValue(1)
                                        .gem(GemShape.SQUARE, GemColor.CYAN)
                                        .build())
                                // 决断：初始 0，红色方形宝石
                                .source(LevelingSourceData.abilityBuilder(decisive_kill)
                                        .initialValue(0)
                                        .gem(GemShape.SQUARE, GemColor.RED)
                                        .build())
                                // 破裂爆发：初始 0，紫色方形宝石
                                .source(LevelingSourceData.abilityBuilder(shattering_burst)
                                        .initialValue(0)
                                        .gem(GemShape.SQUARE, GemColor.PURPLE)
                                        .build())
                                .build())
                        .build())
                // 渲染风格
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                // 深紫顶边
                                .borderTop(0xFF2A0061)
                                // 紫色底边
                                .borderBottom(0xFF4A0075)
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                // 深紫起始色
                                .startColor(0xFF2A0061)
                                // 紫色结束色
                                .endColor(0x4A0075)
                                .build())
                        .build())
                // 遗物掉落来源：末地
                .loot(LootData.builder()
                        .entry(LootEntries.THE_END)
                        .build())
                .build();
    }

    // region 主动能力施放回调

    @Override
    public void castActiveAbility(ItemStack stack, Player player, String ability, CastType type, CastStage stage) {
        // 仅处理 破裂爆发 的结束阶段（引爆时机）
        if (!ability.equals(shattering_burst) || stage != CastStage.END)
            return;

        // 最终能力启用状态检查
        if (!isAbilityEnabled(stack, ability))
            return;

        // Damage and persistent-data changes are made only on the server; the client side of the
        // cast stops here.
        if (player.level().isClientSide())
            return;

        // performShatteringBurst checks enablement again, together with the hand and the cooldown,
        // so it does not depend on these earlier checks.
        performShatteringBurst(stack, player);
    }

    /**
     * 执行破裂爆发引爆逻辑
     */
    public void performShatteringBurst(ItemStack stack, Player player) {
        // The identity test needs this exact stack in the main hand, not just any rapier. While
        // the ability is on cooldown the whole burst is skipped, so no store is consumed.
        if (!isAbilityEnabled(stack, shattering_burst)
                || player.getMainHandItem() != stack
                || isAbilityOnCooldown(stack, shattering_burst))
            return;

        double burstMultiplier = getStatValue(stack, shattering_burst, burst_multiplier);
        // Seconds become ticks at 20 per second, so a 90 second cooldown stat gives 1800 ticks.
        int cooldownTicks = (int) (getStatValue(stack, shattering_burst, burst_cooldown) * 20D);

        // This is the same world tick counter that onPlayerAttackFinal used to write the expiry.
        long currentTime = player.level().getGameTime();
        UUID playerUuid = player.getUUID();

        // 遍历爆发半径内所有带有累积伤害且来源为当前玩家的生物
        List<LivingEntity> entities = player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(12D), entity -> entity != player && entity.isAlive());

        // Counts only targets that were actually struck; it decides both the experience reward and
        // whether the cooldown starts.
        int explodedCount = 0;

        // The search area is the player's box grown by 12 blocks along each axis, a box rather
        // than a sphere, so targets near its corners can be more than 12 blocks away. The player
        // and dead entities are already filtered out.
        for (LivingEntity target : entities) {
            CompoundTag entityData = target.getPersistentData();
            if (!entityData.contains(tag_cumulative_damage))
                continue;

            // 检查是否过期
            long expiry = entityData.getLong(tag_damage_expiry);
            UUID owner = entityData.hasUUID(tag_damage_owner) ? entityData.getUUID(tag_damage_owner) : null;

            // A store with no owner UUID yields null, which never equals the player's UUID, so it
            // is skipped. An expiry equal to the current tick still counts as live, matching the
            // <= test in the damage handlers.
            if (currentTime > expiry || !playerUuid.equals(owner))
                continue;

            float cumulative = entityData.getFloat(tag_cumulative_damage);
            // Non-positive stores are skipped and keep their keys until the tick handler expires
            // them.
            if (cumulative <= 0F)
                continue;

            // 引爆：对目标造成爆发倍率 * 累积伤害（伤害来源：playerAttack）
            float burstDamage = (float) (cumulative * burstMultiplier);
            // Example: a store of 40 with a burst_multiplier of 0.30 deals 12. This source has the
            // player as both causing and direct entity, so without the flag the Pre and Post
            // handlers would treat the burst as a melee hit: they would add the store to it and
            // grow the store again. A kill by this hit still reaches onMobKilled, which does not
            // read the flag.
            DamageSource burstSource = player.damageSources().playerAttack(player);
            IS_BURSTING.set(true);
            try {
                target.hurt(burstSource, burstDamage);
            } finally {
                // Resetting in finally keeps the flag from staying true if hurt throws; otherwise
                // every later hit on this thread would bypass both damage handlers.
                IS_BURSTING.set(false);
            }

            // 清除标记
            entityData.remove(tag_cumulative_damage);
            // The keys are removed whatever hurt returned, so a burst that deals no damage still
            // consumes the store.
            entityData.remove(tag_damage_expiry);
            // The entity tag is left here. The tick handler sees the missing key on the target's
            // next tick and removes the tag then.
            entityData.remove(tag_damage_owner);

            explodedCount++;
        }

        // A cast that finds no live, owned, positive store starts no cooldown and grants no
        // experience, so the player can try again at once.
        if (explodedCount > 0) {
            // 按引爆的目标数给予经验
            spreadRelicExperience(player, stack, explodedCount);
            setAbilityCooldown(stack, shattering_burst, cooldownTicks);
        }
    }
    // endregion

    @Override
    public int getEnchantmentValue() {
        // Enchantability passed to the enchanting table; higher values give better enchantment
        // offers for the same level cost.
        return 15;
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        return true;
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        // Together with the Unbreakable component set in the constructor, this keeps the stack
        // from losing durability.
        return false;
    }

    // 禁止放入 Curios 槽位
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Returning false keeps the stack out of every Curios slot, so it works only from the hand
        // and the inventory, which is where the active cast also requires it to be.
        return false;
    }

    /**
     * SWORD_SWEEP enables the sweeping attack and SWORD_DIG the sword's block-breaking behaviour;
     * any other action is left to RelicItem.
     */
    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility itemAbility) {
        // 额外支持剑的横扫与挖掘动作
        if (itemAbility == ItemAbilities.SWORD_SWEEP || itemAbility == ItemAbilities.SWORD_DIG)
            return true;
        return super.canPerformAction(stack, itemAbility);
    }

    // 引爆伤害不经过剖裂的叠加与记录
    private static final ThreadLocal<Boolean> IS_BURSTING = ThreadLocal.withInitial(() -> false);

    // region 事件内部类
    @EventBusSubscriber
    public static class ShatteringRapierEvent {
        /**
         * 攻击前：将该玩家在目标上未过期的累积伤害加到本次伤害中
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void onPlayerAttack(LivingDamageEvent.Pre event) {
            // Burst hits skip this handler, so the store is not added to the burst damage itself.
            if (IS_BURSTING.get()) return;
            // Requiring the direct entity to be the player limits this to hand hits. For
            // projectiles the direct entity is the projectile, so they are ignored.
            if (!(event.getSource().getEntity() instanceof Player player)
                    || event.getSource().getDirectEntity() != player)
                return;

            ItemStack stack = player.getMainHandItem();
            // Only the item type is checked, not the dialysis ability state, so any rapier in the
            // main hand applies a live store.
            if (stack.getItem() != ModItems.SHATTERING_RAPIER.get())
                return;

            LivingEntity target = event.getEntity();
            // The store lives in the target's persistent data, which is saved with the entity, so
            // it outlasts a save and reload within its expiry.
            CompoundTag entityData = target.getPersistentData();
            long currentTime = player.level().getGameTime();

            // 持续时间内叠加：若旧标记属于当前玩家且未过期则获取旧值
            long expiry = entityData.getLong(tag_damage_expiry);
            UUID owner = entityData.hasUUID(tag_damage_owner) ? entityData.getUUID(tag_damage_owner) : null;
            float cumulative = 0F;
            // Another player's store, an expired store or a missing owner leaves the bonus at 0.
            if (owner != null && currentTime <= expiry && player.getUUID().equals(owner)) {
                cumulative = entityData.getFloat(tag_cumulative_damage);
            }

            // 本次伤害
            float newDamage = event.getNewDamage();

            // Example: a live store of 10 and an incoming 20 makes this hit 30. The store is read
            // but not cleared, so it is added again to each later hit by the same player until it
            // expires or is burst.
            event.setNewDamage(cumulative + newDamage);
        }

        /**
         * 每 tick 同步标记并清理过期的累积伤害
         */
        @SubscribeEvent
        public static void onLivingTick(EntityTickEvent.Post event) {
            // Client-side and dead entities return at once; the persistent data is handled only on
            // the server.
            if (!(event.getEntity() instanceof LivingEntity entity)
                    || entity.level().isClientSide() || !entity.isAlive())
                return;

            CompoundTag rootTag = entity.getPersistentData();
            // 无累积伤害时移除实体标签并同步给客户端
            if (!rootTag.contains(tag_cumulative_damage)) {
                // removeTag returns true only when the tag was present, and addTag below returns
                // true only when it was newly added. The sync helper is therefore called on
                // changes, not on every tick.
                if (entity.removeTag(tag_cumulative_damage))
                    EntityMarkSyncHelper.syncToTracking(entity);
                return;
            }

            // 有累积伤害时添加实体标签并同步
            if (entity.addTag(tag_cumulative_damage))
                EntityMarkSyncHelper.syncToTracking(entity);

            // 检查过期时间
            long currentTime = entity.level().getGameTime();
            // A missing expiry reads as 0, so a store written without one is cleared on its first
            // tick.
            long expiry = rootTag.getLong(tag_damage_expiry);

            // The expiry tick itself is still live and clearing starts the tick after. Example:
            // written at tick 1000 with a 5 second duration, the expiry is 1100 and the store is
            // removed at tick 1101.
            if (currentTime > expiry) {
                rootTag.remove(tag_cumulative_damage);
                rootTag.remove(tag_damage_expiry);
                rootTag.remove(tag_damage_owner);
                // 过期后移除实体标签并同步
                entity.removeTag(tag_cumulative_damage);
                // This sync always runs because the tag was present, or was just added, above.
                EntityMarkSyncHelper.syncToTracking(entity);
            }
        }

        /**
         * 攻击后：按本次伤害叠加待引爆伤害
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onPlayerAttackFinal(LivingDamageEvent.Post event) {
            // As in the Pre handler, burst hits and projectile hits are excluded, and only the
            // item type is checked.
            if (IS_BURSTING.get()) return;
            if (!(event.getSource().getEntity() instanceof Player player)
                    || event.getSource().getDirectEntity() != player)
                return;

            ItemStack stack = player.getMainHandItem();
            if (stack.getItem() != ModItems.SHATTERING_RAPIER.get())
                return;

            // 必须成功造成伤害
            if (event.getNewDamage() <= 0F)
                return;

            // The cast is sound because the item was just compared with the registered rapier.
            ShatteringRapierItem relic = (ShatteringRapierItem) stack.getItem();
            LivingEntity target = event.getEntity();
            CompoundTag entityData = target.getPersistentData();
            long currentTime = player.level().getGameTime();

            // 读取当前累积值（若存在且未过期且 owner 匹配）
            long expiry = entityData.getLong(tag_damage_expiry);
            UUID owner = entityData.hasUUID(tag_damage_owner) ? entityData.getUUID(tag_damage_owner) : null;
            float cumulative = 0F;
            // An expired store or another player's store restarts from 0 and is then overwritten,
            // taking this player as the new owner.
            if (owner != null && currentTime <= expiry && player.getUUID().equals(owner)) {
                cumulative = entityData.getFloat(tag_cumulative_damage);
            }

            // Example: a final hit of 30 with progressive 0.01 adds 0.3. Because the Pre handler
            // already folded a live store of 10 into that 30, the store becomes 10.3.
            float addition = event.getNewDamage() * (float) relic.getStatValue(stack, dialysis, progressive);
            cumulative += addition;

            // 写入标记
            long durationTicks = (long) ((float) relic.getStatValue(stack, dialysis, duration) * 20F);
            // durationTicks is the duration stat times 20, so 5 seconds gives 100 ticks. Each hit
            // moves the expiry to the current tick plus that amount, so steady hits keep the store
            // alive.
            entityData.putFloat(tag_cumulative_damage, cumulative);
            entityData.putLong(tag_damage_expiry, currentTime + durationTicks);
            // putUUID 以 4 个 int 的数组存储 UUID
            entityData.putUUID(tag_damage_owner, player.getUUID());

            // 该触发视为一次「应用剖裂」，＋1 经验
            relic.spreadRelicExperience(player, stack, 1);
        }

        /**
         * 决断：击杀后永久提升攻击力
         */
        @SubscribeEvent
        public static void onMobKilled(LivingDeathEvent event) {
            // 仅处理来自玩家的直接击杀
            if (!(event.getSource().getEntity() instanceof Player player)
                    || event.getSource().getDirectEntity() != player)
                return;

            ItemStack stack = player.getMainHandItem();
            if (stack.getItem() != ModItems.SHATTERING_RAPIER.get())
                return;

            // The cast is sound because the item type was checked just above. Only unlocking is
            // tested here, not the enabled state.
            ShatteringRapierItem relic = (ShatteringRapierItem) stack.getItem();
            // 决断需已解锁
            if (!relic.isAbilityUnlocked(stack, decisive_kill))
                return;

            LivingEntity target = event.getEntity();
            // 目标最大血量
            float targetMaxHp = target.getMaxHealth();

            // 默认基础伤害
            double currentDamageMod = 3D;

            // 从物品的属性修饰符读取当前基础伤害
            ItemAttributeModifiers modifiers = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
            // stack.get returns the stack's attribute component, which starts as the one set in
            // the constructor. If no attack damage entry with BASE_ATTACK_DAMAGE_ID is found, the
            // default of 3 stays.
            if (modifiers != null) {
                for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
                    // The loop stops at the first matching entry.
                    if (entry.attribute().equals(Attributes.ATTACK_DAMAGE) && entry.modifier().id().equals(BASE_ATTACK_DAMAGE_ID)) {
                        currentDamageMod = entry.modifier().amount();
                        break;
                    }
                }
            }

            // Only this modifier amount is compared, without the player's own base damage or any
            // other bonus.
            float totalWeaponDamage = (float) currentDamageMod;

            // 触发条件：目标最大血量高于武器伤害
            if (targetMaxHp <= totalWeaponDamage)
                return;

            // 超出比例（percentHigher） = (最大血量 - 武器伤害) / 武器伤害，上限 100%
            float percentHigher = Math.min((targetMaxHp - totalWeaponDamage) / totalWeaponDamage, 1f) * 100f;

            // 读取升级数值
            double baseFactor = relic.getStatValue(stack, decisive_kill, base_factor);
            // Example: a weapon value of 3 and a target with 20 max health gives (20 − 3) / 3 ≈
            // 5.67, which is capped at 1, so percentHigher is 100. With a base of 0.01 and growth
            // of 0.001, the increase is 20 × 0.01 × (1 + 100 × 0.001) = 0.22, making the modifier
            // 3.22. Because percentHigher never exceeds 100, the multiplier stays at or below 1 +
            // 100 × growth.
            double growthFactor = relic.getStatValue(stack, decisive_kill, growth_factor);

            // 计算永久攻击力加成 targetMaxHp * base_factor * (1 + percentHigher * growth_factor)
            float increment = (float) (targetMaxHp * baseFactor * (1 + percentHigher * growthFactor));

            // 加成不超过目标最大血量
            increment = Math.min(increment, targetMaxHp);

            // 构建新的 ItemAttributeModifiers 并写回物品
            ItemAttributeModifiers newModifiers = ItemAttributeModifiers.builder()
                    .add(Attributes.ATTACK_DAMAGE,
                            new AttributeModifier(BASE_ATTACK_DAMAGE_ID,
                                    currentDamageMod + increment,
                                    AttributeModifier.Operation.ADD_VALUE),
                            EquipmentSlotGroup.MAINHAND)
                    .add(Attributes.ATTACK_SPEED,
                            new AttributeModifier(BASE_ATTACK_SPEED_ID,
                                    -1.4,
                                    AttributeModifier.Operation.ADD_VALUE),
                            EquipmentSlotGroup.MAINHAND)
                    .build();

            // The rebuilt component holds just these two entries, so any other attribute entry on
            // the stack is replaced, and attack speed is written back as the same -1.4. The raised
            // damage becomes the comparison value for the next kill, so later kills need targets
            // with more health to trigger.
            stack.set(DataComponents.ATTRIBUTE_MODIFIERS, newModifiers);

            // 决断生效一次 +1 经验
            relic.spreadRelicExperience(player, stack, 1);
        }
    }
    // endregion
}
