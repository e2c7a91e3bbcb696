/*
 * Defines a relic curio whose toggleable blink teleports the wearing player behind the entity they
 * hit, and whose further unlockable abilities add timed damage, speed and reach buffs,
 * invisibility, a boosted follow-up hit and a damage bonus for hits from behind. The damage
 * handler starts each timed effect by writing a game-time expiry into a compound in the player's
 * persistent data. curioTick later removes each modifier once its expiry has passed, and onUnequip
 * removes them all at once. A separate boolean flag in the same persistent data, set while the
 * blink ability is unlocked, lets the targeting, visibility and client render handlers treat any
 * invisibility effect as this relic's invisibility.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.core.ModItems;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.CastData;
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

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import top.theillusivec4.curios.api.SlotContext;

public class FissureItem extends RelicItem {
    /**
     * Ability and stat ids. They are passed in pairs to getStatValue and isAbilityUnlocked, so
     * they must match the ids registered in constructDefaultRelicData exactly.
     */
    public static final String flicker = "flicker",
            improve = "improve", cooldown = "cooldown",
            dislocation = "dislocation",
            fasttime = "fasttime", speed = "speed", atktime = "atktime", damage = "damage",
            decline = "decline",
            invtime = "invtime", vistime = "vistime",
            raid = "raid",
            next = "next", upgrade = "upgrade", touch = "touch",
            backstab = "backstab",
            upper = "upper";

    /**
     * Key of the child compound in the player's persistent data that holds the expiry times below.
     * The code removes it once it becomes empty.
     */
    private static final String tag_fissure = "somerelics:fissure";
    /**
     * Each of these keys stores an absolute game time in ticks after which curioTick drops the
     * matching effect.
     */
    private static final String tag_dmg_buff = "dmg_buff_ticks";
    private static final String tag_next_attack = "next_attack_ticks";
    private static final String tag_invulnerable = "invul_ticks";
    private static final String tag_speed = "speed_ticks";
    /**
     * Public because the client render handlers and the mob targeting and visibility handlers read
     * it from the player's persistent data.
     */
    public static final String TAG_FISSURE_INVIS_ACTIVE = "somerelics:fissure_invis_active";

    /**
     * A stack size of one, together with canEquip, keeps a single Fissure in use per player.
     */
    public FissureItem() {
        super(new Properties()
            .stacksTo(1)
            .rarity(Rarity.EPIC));
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // Abilities unlock at relic levels 3, 5, 10 and 15, and decline and backstab also cost
        // extra points. Stats given as a percentage are stored as fractions and multiplied by 100
        // only for display, so an improve of 0.2 shows as 20.0. The cooldown starts between 120
        // and 90 seconds and drops by 15 per upgrade. Only the blink ability starts with a
        // leveling source value of 1.
        return RelicData.builder()
            .abilities(AbilitiesData.builder()
                .ability(AbilityData.builder(flicker)
                    .maxLevel(5)
                    .active(CastData.builder()
                        .type(CastType.TOGGLEABLE)
                        .build())
                    .stat(StatData.builder(improve)
                        .initialValue(0.15, 0.25)
                        .upgradeModifier(UpgradeOperation.ADD, 0.05)
                        .formatValue(value -> MathUtils.round(value * 100, 1))
                        .build())
                    .stat(StatData.builder(cooldown)
                        .initialValue(120D, 90D)
                        .upgradeModifier(UpgradeOperation.ADD, -15D)
                        .formatValue(value -> MathUtils.round(value, 0))
                        .build())
                    .build())
                .ability(AbilityData.builder(dislocation)
                    .requiredLevel(3)
                    .maxLevel(5)
                    .stat(StatData.builder(fasttime)
                        .initialValue(0.5, 0.75)
                        .upgradeModifier(UpgradeOperation.ADD, 0.25)
                        .formatValue(value -> MathUtils.round(value, 2))
                        .build())
                    .stat(StatData.builder(speed)
                        .initialValue(0.75, 1.25)
                        .upgradeModifier(UpgradeOperation.ADD, 0.35D)
                        .formatValue(value -> MathUtils.round(value * 100, 1))
                        .build())
                    .stat(StatData.builder(atktime)
                        .initialValue(3D, 3.75D)
                        .upgradeModifier(UpgradeOperation.ADD, 1.25D)
                        .formatValue(value -> MathUtils.round(value, 2))
                        .build())
                    .stat(StatData.builder(damage)
                        .initialValue(0.1D, 0.25D)
                        .upgradeModifier(UpgradeOperation.ADD, 0.05D)
                        .formatValue(value -> MathUtils.round(value * 100, 1))
                        .build())
                    .build())
                .ability(AbilityData.builder(decline)
                    .requiredLevel(5)
                    .maxLevel(3)
                    .requiredPoints(2)
                    .stat(StatData.builder(invtime)
                        .initialValue(0.11D, 0.34D)
                        .upgradeModifier(UpgradeOperation.ADD, 0.22D)
                        .formatValue(value -> MathUtils.round(value, 2))
                        .build())
                    .stat(StatData.builder(vistime)
                        .initialValue(1.5D, 2D)
                        .upgradeModifier(UpgradeOperation.ADD, 1D)
                        .formatValue(value -> MathUtils.round(value, 1))
                        .build())
                    .build())
                .ability(AbilityData.builder(raid)
                    .requiredLevel(10)
                    .maxLevel(5)
                    .stat(StatData.builder(next)
                        .initialValue(0.75, 1.25)
                        .upgradeModifier(UpgradeOperation.ADD, 0.25)
                        .formatValue(value -> MathUtils.round(value, 2))
                        .build())
                    .stat(StatData.builder(upgrade)
                        .initialValue(0.25, 0.5)
                        .upgradeModifier(UpgradeOperation.ADD, 0.20D)
                        .formatValue(value -> MathUtils.round(value * 100, 1))
                        .build())
                    .stat(StatData.builder(touch)
                        .initialValue(0.5D, 0.75D)
                        .upgradeModifier(UpgradeOperation.ADD, 0.25D)
                        .formatValue(value -> MathUtils.round(value, 2))
                        .build())
                    .build())
                .ability(AbilityData.builder(backstab)
                    .requiredLevel(15)
                    .maxLevel(3)
                    .requiredPoints(3)
                    .stat(StatData.builder(upper)
                        .initialValue(0.5D, 0.75D)
                        .upgradeModifier(UpgradeOperation.ADD, 0.25D)
                        .formatValue(value -> MathUtils.round(value * 100, 1))
                        .build())
                    .build())
                .build())
            .leveling(LevelingData.builder()
                .maxLevel(30)
                .initialCost(60)
                .step(100)
                .sources(LevelingSourcesData.builder()
                    .source(LevelingSourceData.abilityBuilder(flicker)
                        .initialValue(1)
                        .gem(GemShape.SQUARE, GemColor.CYAN)
                        .build())
                    .source(LevelingSourceData.abilityBuilder(dislocation)
                        .initialValue(0)
                        .gem(GemShape.SQUARE, GemColor.RED)
                        .build())
                    .source(LevelingSourceData.abilityBuilder(decline)
                        .initialValue(0)
                        .gem(GemShape.SQUARE, GemColor.PURPLE)
                        .build())
                    .source(LevelingSourceData.abilityBuilder(raid)
                        .initialValue(0)
                        .gem(GemShape.SQUARE, GemColor.ORANGE)
                        .build())
                    .source(LevelingSourceData.abilityBuilder(backstab)
                        .initialValue(0)
                        .gem(GemShape.SQUARE, GemColor.BLUE)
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
                    .endColor(0xB100CD)
                    .build())
                .build())
            .loot(LootData.builder()
                .entry(LootEntries.THE_END)
                .build())
            .build();
    }

    /**
     * Registered on the event bus with no side restriction, so its handlers run wherever the
     * events fire.
     */
    @EventBusSubscriber
    public static class FissureEvent {

        /**
         * LOWEST priority runs this after higher-priority handlers, so the multipliers below scale
         * the damage amount as those handlers already changed it.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onPlayerAttack(LivingIncomingDamageEvent event) {
            if (!(event.getSource().getEntity() instanceof Player player)) {
                return;
            }

            // Only the first equipped copy is used. canEquip normally keeps the list to one entry.
            List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.FISSURE.get());
            if (curios.isEmpty()) {
                return;
            }

            ItemStack stack = curios.get(0);
            FissureItem relic = (FissureItem) stack.getItem();
            LivingEntity target = event.getEntity();

            if (!target.isAlive() || target == player) {
                return;
            }

            CompoundTag pTag = player.getPersistentData();
            // When no compound is stored yet, a fresh empty one is used. It gets stored only if a
            // later branch writes it back with put.
            CompoundTag tag = pTag.contains(tag_fissure) ? pTag.getCompound(tag_fissure) : new CompoundTag();

            // Consumes a pending raid follow-up. For example, with upgrade 0.45, a 10 damage hit
            // becomes 14.5. This runs before the blink logic, so the follow-up window that a blink
            // opens on this same hit is not used up by that hit. The stored expiry is not compared
            // here, so this relies on curioTick having already removed a stale key.
            if (!tag.isEmpty() && tag.contains(tag_next_attack)) {
                event.setAmount(event.getAmount() * (float) (1.0 + relic.getStatValue(stack, raid, upgrade)));

                EntityUtils.removeAttribute(player, stack, Attributes.ENTITY_INTERACTION_RANGE, AttributeModifier.Operation.ADD_VALUE);

                tag.remove(tag_next_attack);

                // Drops the whole compound when nothing else is pending, so the persistent data
                // holds no empty entry.
                if (tag.isEmpty()) {
                    pTag.remove(tag_fissure);
                } else {
                    pTag.put(tag_fissure, tag);
                }

                relic.spreadRelicExperience(player, stack, 1);
            }

            if (relic.isAbilityUnlocked(stack, backstab)) {
                float playerYaw = player.getYRot();
                float mobYaw = target.getYRot();
                // wrapDegrees brings the difference into the range from -180 to 180 before taking
                // the absolute value. For example, a player yaw of 170 and a mob yaw of -170 give
                // 340, which wraps to -20, so the angle is 20 and counts as a backstab.
                double angleDiff = Math.abs(Mth.wrapDegrees(playerYaw - mobYaw));

                // Attacker faces roughly the same way as the target, i.e. hits it from behind
                boolean isBackstab = angleDiff <= 60.0D;

                if (isBackstab) {
                    float backstabBonus = (float) relic.getStatValue(stack, backstab, upper);
                    // Stacks multiplicatively with the raid bonus. The 14.5 from the example above
                    // becomes 21.75 with an upper of 0.5.
                    event.setAmount(event.getAmount() * (1.0F + backstabBonus));
                    relic.spreadRelicExperience(player, stack, 1);
                }
            }

            // Awards experience for attacking while invisible, whatever the source of the
            // invisibility.
            if (relic.isAbilityUnlocked(stack, decline)) {
                if (player.hasEffect(MobEffects.INVISIBILITY)) {
                    relic.spreadRelicExperience(player, stack, 1);
                }
            }

            // The blink fires only when it is unlocked, toggled on (ticking) and off cooldown.
            // Each earlier step still applies on a hit that fails this check.
            if (relic.isAbilityOnCooldown(stack, flicker) || !relic.isAbilityUnlocked(stack, flicker) || !relic.isAbilityTicking(stack, flicker)) {
                return;
            }

            // Teleport behind the target, stopping short of any block in the way
            double idealOffset = target.getBbWidth() / 2.0D + 1.2;
            // In Minecraft the horizontal facing for a yaw is (-sin, cos), so (sin, -cos) points
            // away from the target's face. For a yaw of 0 and a width of 0.6, the offset is 0.3 +
            // 1.2 = 1.5, which gives idealEnd = start + (0, 0, -1.5).
            double yawRad = Math.toRadians(target.getYRot());

            // The ray starts half a block above the target's feet so that it does not graze the
            // floor.
            Vec3 start = new Vec3(target.getX(), target.getY() + 0.5, target.getZ());
            Vec3 idealEnd = start.add(Math.sin(yawRad) * idealOffset, 0, -Math.cos(yawRad) * idealOffset);

            // Uses block collision shapes and ignores fluids, so water does not shorten the jump.
            BlockHitResult hit = player.level().clip(new ClipContext(start, idealEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));

            Vec3 finalPos = idealEnd;
            if (hit.getType() != HitResult.Type.MISS) {
                Vec3 dir = idealEnd.subtract(start).normalize();
                // Pulls back 0.35 blocks from the hit point along the ray, so the player lands in
                // front of the blocking face rather than inside it.
                finalPos = hit.getLocation().subtract(dir.scale(0.35));
            }

            if (player instanceof ServerPlayer serverPlayer) {
                // The server path also copies the target's yaw and pitch, so the player ends up
                // facing the same way as the target, that is, toward its back. Y is the target's
                // feet, not the raised ray height.
                serverPlayer.teleportTo(serverPlayer.serverLevel(), finalPos.x, target.getY(), finalPos.z, target.getYRot(), target.getXRot());
            } else {
                // Outside a server player, only the position changes and the rotation stays the
                // same.
                player.teleportTo(finalPos.x, target.getY(), finalPos.z);
            }

            long currentTime = player.level().getGameTime();
            if (relic.isAbilityUnlocked(stack, dislocation)) {
                // Converts seconds to ticks and truncates. For example, an atktime of 3.5 gives
                // (int) 70, so the buff expires 70 ticks after the current game time.
                tag.putLong(tag_dmg_buff, currentTime + (int) (20 * relic.getStatValue(stack, dislocation, atktime)));
                tag.putLong(tag_speed, currentTime + (int) (20 * relic.getStatValue(stack, dislocation, fasttime)));

                // These multiply the total attribute value, and curioTick removes them again when
                // their expiry passes.
                EntityUtils.applyAttribute(player, stack, Attributes.ATTACK_DAMAGE, (float) relic.getStatValue(stack, dislocation, damage), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                EntityUtils.applyAttribute(player, stack, Attributes.MOVEMENT_SPEED, (float) relic.getStatValue(stack, dislocation, speed), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            }

            if (relic.isAbilityUnlocked(stack, decline)) {
                // Amplifier 0, not ambient and without visible particles. The duration is vistime
                // seconds converted to ticks, so 2.5 seconds gives 50 ticks.
                player.addEffect(
                        new MobEffectInstance(
                                MobEffects.INVISIBILITY,
                                (int) (relic.getStatValue(stack, decline, vistime) * 20),
                                0,
                                false,
                                false
                        )
                );

                tag.putLong(tag_invulnerable, currentTime + (int) (20 * relic.getStatValue(stack, decline, invtime)));

                // Sets the player's hurt-immunity timer directly to 60 ticks, independent of the
                // invtime stat.
                player.invulnerableTime = 60;
            }

            if (relic.isAbilityUnlocked(stack, raid)) {
                // Opens the follow-up window and widens interaction reach by a flat number of
                // blocks. The next hit, or curioTick at expiry, removes the reach bonus.
                tag.putLong(tag_next_attack, currentTime + (int) (20 * relic.getStatValue(stack, raid, next)));
                EntityUtils.applyAttribute(player, stack, Attributes.ENTITY_INTERACTION_RANGE, (float) relic.getStatValue(stack, raid, touch), AttributeModifier.Operation.ADD_VALUE);
            }

            if (relic.isAbilityUnlocked(stack, dislocation)) {
                // Clears the mob's current target and its last attacker when either is this
                // player, so it stops pursuing them.
                if (target instanceof Mob mob) {
                    if (mob.getTarget() == player) {
                        mob.setTarget(null);

                        relic.spreadRelicExperience(mob, stack, 1);
                    }

                    if (mob.getLastHurtByMob() == player) {
                        mob.setLastHurtByMob(null);
                    }
                }
            }

            // Stores the compound so that expiry times written into a freshly created one are
            // kept.
            pTag.put(tag_fissure, tag);

            // The cast to int happens before multiplying, so fractional seconds are dropped. For
            // example, 97.6 becomes 97, which gives 1940 ticks.
            int cdTicks = ((int) relic.getStatValue(stack, flicker, cooldown)) * 20;

            relic.setAbilityCooldown(stack, flicker, cdTicks);

            relic.spreadRelicExperience(player, stack, 1);
        }

        @SubscribeEvent
        public static void onMobTarget(LivingChangeTargetEvent event) {
            // Acts only when a mob is about to target a player.
            if (!(event.getNewAboutToBeSetTarget() instanceof Player player)) {
                return;
            }

            if (player.hasEffect(MobEffects.INVISIBILITY)) {
                // Cancelling keeps the mob's previous target. Experience is granted on every
                // blocked attempt while dislocation is unlocked.
                if (player.getPersistentData().getBoolean(TAG_FISSURE_INVIS_ACTIVE)) {
                    event.setCanceled(true);

                    List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.FISSURE.get());
                    if (!curios.isEmpty()) {
                        FissureItem relic = (FissureItem) curios.get(0).getItem();
                        if (relic.isAbilityUnlocked(curios.get(0), dislocation)) {
                            relic.spreadRelicExperience(player, curios.get(0), 1);
                        }
                    }
                }
            }
        }

        @SubscribeEvent
        public static void onVisibility(LivingEvent.LivingVisibilityEvent event) {
            if (!(event.getEntity() instanceof Player player)) return;

            if (player.hasEffect(MobEffects.INVISIBILITY)) {
                if (player.getPersistentData().getBoolean(TAG_FISSURE_INVIS_ACTIVE)) {
                    // Scales how far mobs can detect the player down to zero while the relic's
                    // flag and any invisibility effect are both present.
                    event.modifyVisibility(0.0D);
                }
            }
        }
    }

    /**
     * Client-only subscriber that hides the wearer's rendering under the same
     * flag-and-invisibility condition as the visibility handler.
     */
    @EventBusSubscriber(modid = "somerelics", value = Dist.CLIENT)
    public static class FissureClientEvent {

        @SubscribeEvent
        public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
            Player player = event.getEntity();

            if (player.hasEffect(MobEffects.INVISIBILITY)) {
                if (player.getPersistentData().getBoolean(TAG_FISSURE_INVIS_ACTIVE)) {
                    event.setCanceled(true);
                }
            }
        }

        @SubscribeEvent
        public static void onRenderHand(RenderHandEvent event) {
            // Checks the local player only, because the first-person hand always belongs to that
            // player.
            Player player = Minecraft.getInstance().player;

            if (player != null && player.hasEffect(MobEffects.INVISIBILITY)) {
                if (player.getPersistentData().getBoolean(TAG_FISSURE_INVIS_ACTIVE)) {
                    // Cancelling hides the first-person hand and held item.
                    event.setCanceled(true);
                }
            }
        }
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Equipping is allowed only when none is worn yet or the one found is this exact stack
        // instance; the check uses identity, not equality. Non-player entities can never equip it.
        if (!super.canEquip(slotContext, stack)) return false;

        if (slotContext.entity() instanceof Player player) {
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.FISSURE.get());

            return stackList.isEmpty() || (stackList.size() == 1 && stackList.get(0) == stack);
        }

        return false;
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        super.curioTick(slotContext, stack);
        if (!(slotContext.entity() instanceof Player player)) {
            return;
        }

        CompoundTag tags = player.getPersistentData();

        // Set before the client-side return, so the client also holds the flag that its render
        // handlers read. It stays set while equipped, even if blink is toggled off.
        if (isAbilityUnlocked(stack, flicker)) {
            tags.putBoolean(TAG_FISSURE_INVIS_ACTIVE, true);
        }

        if (player.level().isClientSide()) {
            return;
        }

        if (tags.contains(tag_fissure)) {
            long currentTime = player.level().getGameTime();
            CompoundTag tag = tags.getCompound(tag_fissure);

            // The comparison is strict, so an effect lasts through the tick equal to its expiry.
            // An expiry of 1070 is removed at game time 1071.
            if (tag.contains(tag_dmg_buff) && tag.getLong(tag_dmg_buff) < currentTime) {
                EntityUtils.removeAttribute(player, stack, Attributes.ATTACK_DAMAGE, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

                tag.remove(tag_dmg_buff);
            }

            if (tag.contains(tag_next_attack) && tag.getLong(tag_next_attack) < currentTime) {
                EntityUtils.removeAttribute(player, stack, Attributes.ENTITY_INTERACTION_RANGE, AttributeModifier.Operation.ADD_VALUE);
                tag.remove(tag_next_attack);
            }

            // This key has no modifier to undo and is only cleared here.
            if (tag.contains(tag_invulnerable) && tag.getLong(tag_invulnerable) < currentTime) {
                tag.remove(tag_invulnerable);
            }

            if (tag.contains(tag_speed) && tag.getLong(tag_speed) < currentTime) {
                EntityUtils.removeAttribute(player, stack, Attributes.MOVEMENT_SPEED, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                tag.remove(tag_speed);
            }

            // Removes the whole compound once every timed effect has ended.
            if (tag.isEmpty()) {
                tags.remove(tag_fissure);
            }
        }

        // Reapplies the blink ability's passive speed bonus once every 20 ticks as a multiplier of
        // base speed, so an improve of 0.2 adds 20% of base speed. After equipping, it can take up
        // to 19 ticks to appear.
        if (player.tickCount % 20 == 0) {
            EntityUtils.applyAttribute(player, stack, Attributes.MOVEMENT_SPEED, (float) getStatValue(stack, flicker, improve), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        super.onUnequip(slotContext, newStack, stack);
        // Moving to another stack of the same item keeps the buffs and the flag, because that copy
        // takes over.
        if (newStack.getItem() == stack.getItem()) {
            return;
        }
        if (!(slotContext.entity() instanceof Player player)) {
            return;
        }

        CompoundTag tags = player.getPersistentData();

        // Removed before the client-side return, so the client stops hiding the player
        // immediately.
        tags.remove(TAG_FISSURE_INVIS_ACTIVE);

        if (player.level().isClientSide()) {
            return;
        }

        if (tags.contains(tag_fissure)) {
            CompoundTag tag = tags.getCompound(tag_fissure);

            // Only modifiers whose expiry keys are still present are removed, because the others
            // were already cleared by curioTick or by a follow-up hit.
            if (tag.contains(tag_next_attack)) {
                EntityUtils.removeAttribute(player, stack, Attributes.ENTITY_INTERACTION_RANGE, AttributeModifier.Operation.ADD_VALUE);
            }

            if (tag.contains(tag_dmg_buff)) {
                EntityUtils.removeAttribute(player, stack, Attributes.ATTACK_DAMAGE, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            }

            if (tag.contains(tag_speed)) {
                EntityUtils.removeAttribute(player, stack, Attributes.MOVEMENT_SPEED, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            }

            tags.remove(tag_fissure);
        }

        // The passive speed bonus is removed unconditionally, because curioTick keeps it applied
        // whenever the item is worn.
        EntityUtils.removeAttribute(player, stack, Attributes.MOVEMENT_SPEED, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }
}
