/*
 * Defines a chainsaw relic that acts as an unbreakable axe and, while right-click is held, either
 * attacks repeatedly or breaks blocks continuously. Each hold starts with a 20-tick charge in
 * which only axe interactions such as stripping are tried. After the charge, every use tick looks
 * for a living entity in reach: if one is found it is hit at an interval set by a stat, and
 * otherwise mining progress builds up in the player's persistent data and is sent to clients as
 * crack stages. A damage handler adds per-attacker bleed stacks to the victim's persistent data to
 * scale the hit, and queues tear tasks in a shared static list that a server-tick handler counts
 * down and removes. Geckolib animation controllers and a lazily created renderer cover the client
 * side.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.Somerelics;
import com.ts.somerelics.client.PowerSawItemClientHelper;
import com.ts.somerelics.client.renderer.PowerSawItemRenderer;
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
import it.hurts.sskirillss.relics.utils.EntityUtils;
import it.hurts.sskirillss.relics.utils.MathUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

import top.theillusivec4.curios.api.SlotContext;

public class PowerSawItem extends RelicItem implements GeoItem {
    /**
     * Geckolib keeps per-item animation state here; getAnimatableInstanceCache hands this same
     * instance back.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ability and stat keys; the same strings are passed to getStatValue and isAbilityUnlocked, so
     * renaming one here changes which relic data is looked up.
     */
    public static final String chainsaw = "chainsaw";
    public static final String tear = "tear";
    public static final String bleed = "bleed";
    public static final String frequency = "frequency";
    public static final String damage = "damage";
    public static final String count = "count";
    public static final String duration = "duration";
    public static final String max_bonus = "max_bonus";
    //流血tag
    public static final String TAG_BLEED_ROOT = "somerelics:bleed";
    // 挖矿进度相关的 NBT Key
    private static final String TAG_MINING_POS = "somerelics:saw_mining_pos";
    private static final String TAG_MINING_PROGRESS = "somerelics:saw_mining_progress";
    // 满蓄力的 Tick 数
    public static final int BOW_FULL_CHARGE_TICKS = 20;

    public PowerSawItem() {
        // A single, epic, unbreakable stack; its attribute and tool components come from the two
        // factory methods below.
        super(new Item.Properties()
                .stacksTo(1)
                .rarity(Rarity.EPIC)
                .attributes(createAxeAttributes())
                .component(DataComponents.UNBREAKABLE, new Unbreakable(true))
                .component(DataComponents.TOOL, createSawToolProperties())
        );
    }

    // 发送方块破坏进度包（客户端渲染裂纹）
    private static void sendBlockProgress(ServerPlayer player, BlockPos pos, int stage) {
        // The direct packet reaches the breaking player, and the level call also records the same
        // stage under that player's id. A stage of -1 removes the cracks, and 0 to 9 draw them.
        player.connection.send(new ClientboundBlockDestructionPacket(player.getId(), pos, stage));
        player.serverLevel().destroyBlockProgress(player.getId(), pos, stage);
    }

    private static ItemAttributeModifiers createAxeAttributes() {
        // Both modifiers add to the holder's base values in the main hand only. With the player's
        // default attack speed of 4, the -3 gives an effective speed of 1.0, which onUseTick uses
        // when working out the attack interval.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                        BASE_ATTACK_DAMAGE_ID, 8, AttributeModifier.Operation.ADD_VALUE
                ), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(
                        BASE_ATTACK_SPEED_ID, -3, AttributeModifier.Operation.ADD_VALUE
                ), EquipmentSlotGroup.MAINHAND)
                .build();
    }

    private static Tool createSawToolProperties() {
        // One rule mines axe-mineable blocks at speed 25 and marks them as correct for drops.
        // Other blocks use the default speed of 1.0, and mining costs 0 durability per block.
        return new Tool(
                List.of(new Tool.Rule(
                        BuiltInRegistries.BLOCK.getOrCreateTag(BlockTags.MINEABLE_WITH_AXE),
                        Optional.of(25.0F), Optional.of(true)
                )),
                1.0f,
                0
        );
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // Stats that are formatted with value * 100 are ratios shown as percentages, so a tear
        // damage of 0.05 reads as 5.0. Levelling starts at a cost of 150, rises by a step of 75,
        // and stops at relic level 15.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        // 主能力：电锯 (持续射击)
                        .ability(AbilityData.builder(chainsaw)
                                .maxLevel(5)
                                .stat(StatData.builder(frequency)
                                        .initialValue(3, 5)   // 0级: 造成攻击速度的3~5倍
                                        .upgradeModifier(UpgradeOperation.ADD, 1)
                                        .formatValue(value -> MathUtils.round(value, 1))
                                        .build()
                                ).stat(StatData.builder(damage)
                                        .initialValue(0.4, 0.6)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.12)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build()
                                )
                                .build()
                        )

                        // 被动能力：撕裂 (命中时触发额外伤害)
                        .ability(AbilityData.builder(tear)
                                .maxLevel(5)
                                .requiredLevel(3) // 需要遗物3级解锁
                                .stat(StatData.builder(damage)
                                        .initialValue(0.03, 0.05) // 0级: 每次触发造成3%~5%伤害
                                        .upgradeModifier(UpgradeOperation.ADD, 0.05)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .stat(StatData.builder(count)
                                        .initialValue(2, 3)   // 0级: 2~3次
                                        .upgradeModifier(UpgradeOperation.ADD, 1)
                                        .formatValue(value -> (int) MathUtils.round(value, 0))
                                        .build())

                                .build()
                        ).ability(AbilityData.builder(bleed)
                                .maxLevel(5)
                                .requiredLevel(7)
                                .stat(StatData.builder(duration)
                                        .initialValue(0.5,0.75)
                                        .upgradeModifier(UpgradeOperation.ADD,0.25)
                                        .formatValue(v->MathUtils.round(v,1))
                                        .build())
                                .stat(StatData.builder(damage)
                                        .initialValue(0.01,0.015)
                                        .upgradeModifier(UpgradeOperation.ADD,0.007)
                                        .formatValue(v->MathUtils.round(v*100,1))
                                        .build())
                                .stat(StatData.builder(max_bonus)
                                        .initialValue(0.5,0.75)
                                        .upgradeModifier(UpgradeOperation.ADD,0.25)
                                        .formatValue(v->MathUtils.round(v*100,1))
                                        .build())
                                .build())
                        .build()
                )
                .leveling(LevelingData.builder()
                        .initialCost(150)
                        .maxLevel(15)
                        .step(75)
                        .build()
                )
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFF000000)
                                .borderBottom(0xFFFF0000)
                                .build()
                        ).beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFF000000)
                                .endColor(0x00FF0000)
                                .build()
                        )
                        .build()
                ).loot(LootData.builder().entry(LootEntries.FOREST).build())
                .build();
    }

    // --------------------------------------------------------------------------------------------
    // 基础属性定义
    // --------------------------------------------------------------------------------------------

    @Override
    public int getEnchantmentValue() { return 15; }

    @Override
    public boolean isEnchantable(ItemStack stack) { return true; }

    @Override
    public boolean canDisableShield(ItemStack stack, ItemStack shield, LivingEntity entity, LivingEntity attacker) { return true; }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility itemAbility) {
        // The item reports every default axe action, so actions such as stripping and scraping
        // queried through item abilities succeed.
        return ItemAbilities.DEFAULT_AXE_ACTIONS.contains(itemAbility);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Right-clicking a block first tries the netherite axe's behaviour on the same context.
        // The relic's own useOn runs only when that does nothing.
        InteractionResult axeResult = Items.NETHERITE_AXE.useOn(context);
        if (axeResult.consumesAction()) {
            return axeResult;
        }
        return super.useOn(context);
    }

    // --------------------------------------------------------------------------------------------
    // 核心机制重写：统一的连续使用逻辑 (挖矿与攻击互斥)
    // --------------------------------------------------------------------------------------------

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Use always starts and consumes the action, even with the chainsaw ability locked, so the
        // movement slowdown in onUseTick still applies.
        ItemStack stack = player.getItemInHand(hand);
        // 只要右键按下，就进入使用状态
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 极大数值，保证持续按住
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // 不能装备到饰品槽位
        return false;
    }

    @Override
    public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        if (!(livingEntity instanceof Player player)) return;

        //拖慢玩家
        Vec3 motion = player.getDeltaMovement();
        // Runs every use tick, so horizontal speed drops to 82% per tick and quickly settles at a
        // crawl. Vertical motion is left untouched.
        player.setDeltaMovement(motion.x * 0.82,motion.y,motion.z * 0.82);

        // While the chainsaw ability is locked, holding use only slows the player; there is no
        // charge, attack or mining.
        if (!isAbilityUnlocked(stack, chainsaw)) return;
        // 计算蓄力
        int elapsed = this.getUseDuration(stack,player) - remainingUseDuration;
        if (elapsed < BOW_FULL_CHARGE_TICKS) {
            // 蓄力期间：只尝试斧头的右键交互（如去皮），成功则停止使用
            clearMiningProgress(player, level);
            HitResult hit = player.pick(4.5, 1F, false);
            if (hit instanceof BlockHitResult bHit && hit.getType() == HitResult.Type.BLOCK) {
                UseOnContext context = new UseOnContext(player, player.getUsedItemHand(), bHit);
                InteractionResult axeResult = Items.NETHERITE_AXE.useOn(context);
                if(axeResult.consumesAction()) {
                    // A successful axe interaction, such as stripping a log, ends the hold at
                    // once, so one right-click can't also begin sawing.
                    player.stopUsingItem();
                    player.swing(player.getUsedItemHand());
                }
            }
            return;
        }
        // Counts ticks since full charge. Attack and effect timings are taken modulo this, so the
        // first attack falls on tick 0 right after charging.
        int activeTicks = elapsed - BOW_FULL_CHARGE_TICKS;
        // 攻击频率计算
        double attackSpeed = Math.max(0.1, player.getAttributeValue(Attributes.ATTACK_SPEED));
        double hitsPerCycle = this.getStatValue(stack, chainsaw, frequency);
        double attacksPerSecond = attackSpeed * hitsPerCycle;
        double cappedAttacksPerSecond = Math.min(20.0, Math.max(0.1, attacksPerSecond));
        // Example: an attack speed of 1.0 with frequency 4 gives 4 attacks per second and an
        // interval of round(20 / 4) = 5 ticks. Rates above 20 are capped to a 1-tick interval, and
        // the 0.1 floor limits the interval to 200 ticks.
        int attackInterval = Math.max(1, (int) Math.round(20.0 / cappedAttacksPerSecond));
        // 使用原版交互范围属性
        double entityReach = 3.0;
        AttributeInstance entityReachAttr = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (entityReachAttr != null) {
            entityReach = entityReachAttr.getValue();
        }
        Vec3 eyePos = player.getEyePosition(1.0F);
        Vec3 viewVec = player.getViewVector(1.0F);
        Vec3 reachVec = eyePos.add(viewVec.scale(entityReach));
        // The search box sweeps the player's hitbox along the view out to reach, padded by 1
        // block. Candidates must also lie on the eye-to-reach segment within reach squared.
        AABB box = player.getBoundingBox().expandTowards(viewVec.scale(entityReach)).inflate(1.0);
        EntityHitResult hitResult = ProjectileUtil.getEntityHitResult(
                player, eyePos, reachVec, box,
                e -> !e.isSpectator() && e.isAlive() && e != player && e instanceof LivingEntity,
                entityReach * entityReach
        );
        // The filter already admits only living entities; the pattern check here just narrows the
        // type for the attack path.
        LivingEntity targetEntity = (hitResult != null && hitResult.getEntity() instanceof LivingEntity le) ? le : null;
        // 互斥逻辑：有实体 -> 攻击；无实体 -> 挖矿
        if (targetEntity != null) {
            // Attacking takes priority. Any block being sawed is reset, so looking back at the
            // block restarts its progress from zero.
            clearMiningProgress(player,level);
            if (activeTicks % attackInterval == 0) {
                performAttack(level, player, stack, hitsPerCycle, targetEntity);
            }
        } else {
            performMining(level, player, stack, activeTicks);
        }
    }

    private void performAttack(Level level, Player player, ItemStack stack, double hitsPerCycle, LivingEntity target) {
        float baseDmg = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float totalRatio = (float) this.getStatValue(stack,chainsaw,damage);
        // 单次伤害 = (基础伤害 * 总倍率) / 频率
        float singleHitDmg = Math.max(0.1F, (baseDmg * totalRatio) / (float) Math.max(1, hitsPerCycle));
        DamageSource source = player.damageSources().playerAttack(player);
        if(level instanceof ServerLevel serverLevel ) {
            // Enchantment changes to damage, such as Sharpness, apply only on the server, where a
            // ServerLevel is available; a client tick deals the bare value.
            singleHitDmg = EnchantmentHelper.modifyDamage(serverLevel, stack, target, source, singleHitDmg);
        }
        Somerelics.SomerelicsEvent.noTranslationDamage(target, source, singleHitDmg);
        if(level instanceof ServerLevel serverLevel ) {
            // Post-attack enchantment effects, such as Fire Aspect, are triggered after the
            // damage, with the saw as the source item.
            EnchantmentHelper.doPostAttackEffectsWithItemSource(serverLevel, target, source, stack);
        }
    }

    private void performMining(Level level, Player player, ItemStack stack, int activeTicks) {
        double blockReach = 4.5;
        // Block reach falls back to 4.5 only when the player has no block interaction range
        // attribute.
        AttributeInstance blockReachAttr = player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE);
        if (blockReachAttr != null) {
            blockReach = blockReachAttr.getValue();
        }
        HitResult blockHit = player.pick(blockReach, 1F, false);
        CompoundTag pData = player.getPersistentData();
        if (blockHit instanceof BlockHitResult bResult && bResult.getType() == HitResult.Type.BLOCK) {
            BlockPos currentPos = bResult.getBlockPos();
            BlockState state = level.getBlockState(currentPos);
            // Air and blocks with negative hardness (unbreakable, like bedrock) can't be sawed,
            // and any stored target is dropped.
            if (state.isAir() || state.getDestroySpeed(level, currentPos) < 0) {
                clearMiningProgress(player,level);
                return;
            }
            // Progress is kept only on the server; the client gets the stages through
            // sendBlockProgress.
            if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                ServerLevel serverLevel = serverPlayer.serverLevel();
                long lastPosLong = pData.getLong(TAG_MINING_POS);
                float progress = pData.getFloat(TAG_MINING_PROGRESS);
                // 目标变更检测
                if (lastPosLong != currentPos.asLong()) {
                    // getLong returns 0 when the key is missing, so 0 is read as no previous
                    // target and no reset packet is sent.
                    if (lastPosLong != 0L) {
                        sendBlockProgress(serverPlayer, BlockPos.of(lastPosLong), -1);
                    }
                    progress = 0f;
                    pData.putLong(TAG_MINING_POS, currentPos.asLong());
                }
                // 计算进度
                float destroySpeed = state.getDestroySpeed(level, currentPos);
                float digSpeed = player.getDestroySpeed(state);

                // Axe-mineable blocks are sawed at least at the tool rule's speed of 25, even if
                // the player's own dig speed comes out lower.
                if (digSpeed < 25.0F && state.is(BlockTags.MINEABLE_WITH_AXE)) {
                    digSpeed = 25.0F;
                }
                // Example: a log with hardness 2.0 at dig speed 25 gains 25 / 2 / 30 ≈ 0.417 per
                // tick and breaks on the third tick. Zero hardness breaks in one tick.
                float progressPerTick = destroySpeed <= 0 ? 1F : (digSpeed / destroySpeed) / 30F;
                progress += progressPerTick;
                // 效果：每 2 tick 粒子一次，每 4 tick 音效一次
                if (activeTicks % 2 == 0) {
                    serverLevel.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                            currentPos.getX() + 0.5, currentPos.getY() + 0.5, currentPos.getZ() + 0.5,
                            3, 0.2, 0.2, 0.2, 0.05);
                }
                if (activeTicks % 4 == 0) {
                    SoundType soundType = state.getSoundType(level, currentPos, player);
                    serverLevel.playSound(null, currentPos, soundType.getHitSound(), SoundSource.BLOCKS, 0.6F, 1.2F);
                }
                // 完成处理
                if (progress >= 1.0f) {
                    // Cracks and stored progress are cleared before the break, so the saved state
                    // doesn't point at a block that no longer exists.
                    sendBlockProgress(serverPlayer, currentPos, -1);
                    pData.remove(TAG_MINING_POS);
                    pData.remove(TAG_MINING_PROGRESS);
                    // The player's game mode break runs first, so the normal player break handling
                    // applies. If it refuses, the block is destroyed directly with drops,
                    // attributed to the player.
                    if (!serverPlayer.gameMode.destroyBlock(currentPos)) {
                        serverLevel.destroyBlock(currentPos, true, serverPlayer);
                    }
                } else {
                    pData.putFloat(TAG_MINING_PROGRESS, progress);
                    // Progress 0.0 to 0.999 maps to crack stages 0 to 9. Example: 0.417 gives
                    // stage 4.
                    int stage = Math.min(9, Math.max(0, (int) (progress * 10)));
                    sendBlockProgress(serverPlayer, currentPos, stage);
                }
            }
        } else {
            clearMiningProgress(player,level);
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        super.releaseUsing(stack, level, entity, timeLeft);
        if (entity instanceof Player player) {
            // Letting go always wipes the mining state, so a half-sawed block doesn't keep its
            // cracks or progress into the next hold.
            clearMiningProgress(player,level);
        }
    }

    private static void clearMiningProgress(Player player, Level level) {
        CompoundTag pData = player.getPersistentData();
        // This does nothing when no target is stored, so it can be called on every attack tick and
        // every charge tick without sending packets.
        if (pData.contains(TAG_MINING_POS)) {
            BlockPos pos = BlockPos.of(pData.getLong(TAG_MINING_POS));
            if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                sendBlockProgress(serverPlayer, pos, -1);
            }
            pData.remove(TAG_MINING_POS);
            pData.remove(TAG_MINING_PROGRESS);
        }
    }

    // --------------------------------------------------------------------------------------------
    // 事件监听：撕裂机制
    // --------------------------------------------------------------------------------------------
    private static class TearTask {
        /**
         * One delayed tear sequence. The player and target are stored as UUIDs and looked up again
         * on each hit, so a task survives either entity leaving or unloading.
         */
        final UUID playerId;
        final UUID targetId;
        final ServerLevel level;
        final ItemStack sawStack; // 用于附魔检查
        /**
         * Fixed when the task is queued: a share of the damage after any bleed bonus has been
         * applied.
         */
        final float damagePerHit;
        int remainingHits;
        int timer;
        final int interval;

        /**
         * The timer starts at the full interval, so the first tear hit lands interval ticks after
         * the triggering damage, not on the same tick.
         */
        TearTask(UUID playerId, UUID targetId, ServerLevel level, ItemStack sawStack, float damagePerHit, int remainingHits, int interval) {
            this.playerId = playerId; this.targetId = targetId; this.level = level; this.sawStack = sawStack;
            this.damagePerHit = damagePerHit; this.remainingHits = remainingHits; this.interval = interval;
            this.timer = interval;
        }

        /**
         * Returns true once every hit is used. remainingHits goes down on each due tick even when
         * the player or target can't be found, so a task with a missing entity still ends.
         */
        boolean tick() {
            timer--;
            if (timer <= 0) {
                timer = interval;
                // 检索实体对象
                Entity pEntity = level.getEntity(playerId);
                Entity tEntity = level.getEntity(targetId);
                if (pEntity instanceof Player player && tEntity instanceof LivingEntity target && target.isAlive()) {
                    // While this is set, onPlayerAttack returns at once, so damage dealt inside
                    // the try adds no bleed stacks and queues no more tear tasks on this thread.
                    // The finally block resets it even if the damage call throws.
                    IS_TEARING.set(true);
                    try {
                        DamageSource source = player.damageSources().playerAttack(player);
                        Somerelics.SomerelicsEvent.noTranslationDamage(target,source,damagePerHit);
                        // 触发附魔后置效果（如燃烧、荆棘），模拟使用了电锯攻击
                        EnchantmentHelper.doPostAttackEffectsWithItemSource(level, target, source, sawStack);
                    } finally {
                        IS_TEARING.set(false);
                    }
                }
                remainingHits--;
            }
            return remainingHits <= 0;
        }
    }
    /**
     * Shared by all players and levels. Tasks are added in onPlayerAttack and removed only by
     * onServerTick.
     */
    private static final List<TearTask> ACTIVE_TEAR_TASKS = new ArrayList<>();
    private static final ThreadLocal<Boolean> IS_TEARING = ThreadLocal.withInitial(() -> false);
    @EventBusSubscriber
    public static class PowerSawEvent{
        /**
         * Uses the main-hand saw first, then the off-hand, then curios, even when another item
         * caused the damage. Bleed runs before tear, so the tear share is based on the damage
         * after the bleed bonus.
         */
        public static void onPlayerAttack(LivingIncomingDamageEvent event) {
            if (IS_TEARING.get()) return;
            if (!(event.getSource().getEntity() instanceof Player player)) return;
            if (!(event.getEntity() instanceof LivingEntity victim) || victim.level().isClientSide || !victim.isAlive()) return;
            ItemStack stack = findPowerSaw(player);
            if (stack.isEmpty() || !(stack.getItem() instanceof PowerSawItem relic)) return;
            if(relic.isAbilityUnlocked(stack,bleed)) {
                CompoundTag targetData = victim.getPersistentData();
                CompoundTag bleedRoot = targetData.getCompound(TAG_BLEED_ROOT);
                String playerKey = player.getStringUUID();
                CompoundTag playerBleed = bleedRoot.getCompound(playerKey);
                long now = victim.level().getGameTime();
                // A compound that was never written returns 0 for both keys, so a first hit falls
                // into the reset branch and starts at one stack.
                long lastAttackTime = playerBleed.getLong("last_attack");
                int stacks = playerBleed.getInt("stacks");
                double durationSec = relic.getStatValue(stack, PowerSawItem.bleed, PowerSawItem.duration);
                long durationTicks = (long) (durationSec * 20);
                // 判定 Buff 是否过期 (如果从未流血，stacks=0，逻辑自动走向重置)
                if (stacks > 0 && (now - lastAttackTime) <= durationTicks) {
                    stacks++;
                } else {
                    stacks = 1;
                }
                // 更新数据
                playerBleed.putLong("last_attack", now);
                playerBleed.putInt("stacks", stacks);
                // The child and root compounds are written back because getCompound may return a
                // detached empty compound when the key is absent.
                bleedRoot.put(playerKey, playerBleed);
                targetData.put(TAG_BLEED_ROOT, bleedRoot);

                //只有叠层>1才触发
                if (stacks > 1) {
                    double bonusPerStack = relic.getStatValue(stack, PowerSawItem.bleed, PowerSawItem.damage);
                    double maxBonusLimit = relic.getStatValue(stack, PowerSawItem.bleed, PowerSawItem.max_bonus);

                    // Example: 0.01 per stack with a 0.5 cap means 4 stacks give ×1.03, and from
                    // 51 stacks on the bonus stays at ×1.5. The first stack gives no bonus.
                    double totalMultiplier = Math.min(maxBonusLimit, (stacks - 1) * bonusPerStack);

                    if (totalMultiplier > 0) {
                        event.setAmount(event.getAmount() * (1.0F + (float) totalMultiplier));
                    }
                }
            }
            if(relic.isAbilityUnlocked(stack,tear)) {
                double tearDmgRate = relic.getStatValue(stack, PowerSawItem.tear, PowerSawItem.damage);
                // Counts are rounded rather than truncated, so a stat of 2.6 yields 3 hits.
                int tearHits = (int) MathUtils.round(relic.getStatValue(stack, PowerSawItem.tear, PowerSawItem.count),0);
                // Returning here skips only the tear step, because bleed has already run.
                if (tearHits <= 0 || tearDmgRate <= 0) return;
                float tearDmg = (float) (event.getAmount() * tearDmgRate);

                // The hits are spread across about one second. Example: 3 hits use a 6-tick
                // interval and finish 18 ticks after the damage. From 21 hits upward the interval
                // stays at 1 tick.
                int interval = (tearHits <= 20) ? Math.max(1, 20 / tearHits) : 1;
                ACTIVE_TEAR_TASKS.add(new TearTask(
                        player.getUUID(), victim.getUUID(), (ServerLevel) victim.level(),
                        stack.copy(), tearDmg, tearHits, interval
                ));
            }
        }

        @SubscribeEvent
        public static void onServerTick(ServerTickEvent.Post event) {
            if (PowerSawItem.ACTIVE_TEAR_TASKS.isEmpty()) return;
            // Removal goes through the iterator, so finished tasks can be dropped during the loop
            // without a concurrent modification error.
            Iterator<TearTask> iterator = PowerSawItem.ACTIVE_TEAR_TASKS.iterator();
            while (iterator.hasNext()) {
                TearTask task = iterator.next();
                if (task.tick()) iterator.remove();
            }
        }
    }
    /**
     * 查找第一把可用的电锯
     */
    public static ItemStack findPowerSaw(Player player) {
        // The main hand is checked before the off-hand, and both before curios, so a held saw's
        // stats win over an equipped one.
        if (player.getMainHandItem().getItem() instanceof PowerSawItem) {
            return player.getMainHandItem();
        }
        if (player.getOffhandItem().getItem() instanceof PowerSawItem) {
            return player.getOffhandItem();
        }
        List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.POWER_SAW.get());
        if (!curios.isEmpty()) {
            return curios.get(0);
        }
        // Callers check isEmpty on the result to learn that no saw was found.
        return ItemStack.EMPTY;
    }
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
            // The controller has a transition time of 0, so it switches between the loops at once.
            // The client-only helper is consulted only on the client dist, and on the server the
            // "c" loop is always chosen.
            controllers.add(new AnimationController<>(this, "controller", 0, state -> {
                if(FMLEnvironment.dist.isClient()){
                if( PowerSawItemClientHelper.isActionActive(this)) {
                    return state.setAndContinue(RawAnimation.begin().thenLoop("c2"));
                }}
                return state.setAndContinue(RawAnimation.begin().thenLoop("c"));
            }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private PowerSawItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on first request and then reused by this extension
                // instance.
                if (this.renderer == null) {
                    this.renderer = new PowerSawItemRenderer();
                }
                return this.renderer;
            }
        });
    }
}
