/*
 * A curio relic with two abilities. Warp stores charges that regrow over time and are spent to
 * dodge a projectile by teleporting sideways. Disorder, when toggled on, randomly teleports nearby
 * living entities. The charge count and the next regrow tick live in the stack's custom data
 * component: curioTick writes them on the server, the projectile impact handler reads and
 * decrements them, and syncCuriosUI writes the changed stack back into its Curios slot. Both
 * abilities share playTeleportEffects for sound and particles, and canEquip allows a player only
 * one copy.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.entity.PhaseMirrorEntity;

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

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * Relic item whose data is built in constructDefaultRelicData, with ability logic driven by
 * curioTick and the nested projectile event handler.
 */
public class PhaseItem extends RelicItem {
    // Ability names
    private static final String warp = "warp";
    private static final String disorder = "disorder";
    
    // Stats
    private static final String disorder_interval = "disorder_interval";
    private static final String disorder_chance = "disorder_chance";
    private static final String disorder_radius = "disorder_radius";
    private static final String warp_interval = "warp_interval";
    private static final String warp_max_charges = "warp_max_charges";
    
    // NBT tags for warp management
    public static final String TAG_WARP_CHARGES = "somerelics:phase_warp_charges";
    /**
     * Holds an absolute game-time tick at which the next warp charge is granted; 0 or absent means
     * no regrow timer is running.
     */
    public static final String TAG_NEXT_WARP_TICK = "somerelics:phase_next_warp_tick";
    
    public PhaseItem() {
        super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
    }
    
    @Override
    public RelicData constructDefaultRelicData() {
        // Both warp_max_charges and disorder stats are read back through getStatValue; the charge
        // cap is rounded to an int wherever it is used, so a value of 0.4 gives no charges and 0.8
        // gives one. disorder_interval and warp_interval are in seconds and are multiplied by 20
        // in curioTick to get ticks.
        return RelicData.builder()
            .abilities(AbilitiesData.builder()
                .ability(AbilityData.builder(warp)
                    .maxLevel(10)
                    .stat(StatData.builder(warp_interval)
                        .initialValue(32D, 26D)
                        .upgradeModifier(UpgradeOperation.ADD, -1D)
                        .formatValue(v -> MathUtils.round(v, 1))
                        .build())
                    .stat(StatData.builder(warp_max_charges)
                        .initialValue(0.5D, 1D)
                        .upgradeModifier(UpgradeOperation.ADD, 0.3D)
                        .formatValue(v -> (int) MathUtils.round(v, 0))
                        .build())
                    .build())
                .ability(AbilityData.builder(disorder)
                    .requiredLevel(5)
                    .requiredPoints(1)
                    .maxLevel(10)
                    .active(CastData.builder()
                        .type(CastType.TOGGLEABLE)
                        .build())
                    .stat(StatData.builder(disorder_interval)
                        .initialValue(2.5D, 1.5D)
                        .upgradeModifier(UpgradeOperation.ADD, -0.1D)
                        .formatValue(v -> MathUtils.round(v, 1))
                        .build())
                    .stat(StatData.builder(disorder_chance)
                        .initialValue(10D, 15D)
                        .upgradeModifier(UpgradeOperation.ADD, 1D)
                        .formatValue(v -> (int) MathUtils.round(v, 0))
                        .build())
                    .stat(StatData.builder(disorder_radius)
                        .initialValue(2D, 5D)
                        .upgradeModifier(UpgradeOperation.ADD, 0.3D)
                        .formatValue(v -> MathUtils.round(v, 1))
                        .build())
                    .build())
                .build())
            .leveling(LevelingData.builder()
                .initialCost(100)
                .maxLevel(20)
                .step(100)
                .sources(LevelingSourcesData.builder()
                    .source(LevelingSourceData.abilityBuilder(warp)
                        .initialValue(1)
                        .gem(GemShape.SQUARE, GemColor.PURPLE)
                        .build())
                    .source(LevelingSourceData.abilityBuilder(disorder)
                        .initialValue(0)
                        .gem(GemShape.SQUARE, GemColor.BLUE)
                        .build())
                    .build())
                .build())
            .style(StyleData.builder()
                .tooltip((player, stack) -> TooltipData.builder()
                    .borderTop(0xFF5E5E5E) // Dark gray
                    .borderBottom(0xFFC4C4C4) // Light gray
                    .build())
                .beams((player, stack) -> BeamsData.builder()
                    .startColor(0xFF5E5E5E) // Dark gray
                    .endColor(0xC4C4C4) // Light gray, fully transparent
                    .build())
                .build())
            .loot(LootData.builder()
                .entry(LootEntries.END_LIKE)
                .build())
            .build();
    }
    
    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // The base tooltip comes first, and the charge line is appended below it.
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        
        int currentCharges = getWarpCharges(stack);
        // Rounded the same way as in curioTick, so the shown maximum matches the cap that regrowth
        // stops at.
        int maxCharges = (int) MathUtils.round(getStatValue(stack, warp, warp_max_charges), 0);
        tooltipComponents.add(Component.translatable("tooltip.somerelics.phase.charges", currentCharges, maxCharges)
            .withStyle(ChatFormatting.DARK_PURPLE));
    }
    
    // Warp charge management
    public static int getWarpCharges(ItemStack stack) {
        // A stack with no custom data, or with data lacking the key, reads as 0 charges, because
        // CompoundTag.getInt returns 0 for a missing key.
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        return customData.isEmpty() ? 0 : customData.getUnsafe().getInt(TAG_WARP_CHARGES);
    }
    
    public static void setWarpCharges(ItemStack stack, int charges) {
        // Creates the custom data component if the stack has none, then overwrites only the charge
        // key and leaves the timer key as it is.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(TAG_WARP_CHARGES, charges));
    }
    
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Non-player wearers are refused, since the duplicate check below needs a player to
        // search.
        if (!super.canEquip(slotContext, stack)) return false;
        if (!(slotContext.entity() instanceof Player player)) return false;
        
        List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.PHASE.get());
        // Passes when no Phase relic is equipped, or when the only one found is this very stack by
        // reference, so rechecking an equipped stack succeeds while a second copy is rejected.
        return stackList.isEmpty() || (stackList.size() == 1 && stackList.get(0) == stack);
    }
    
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        super.curioTick(slotContext, stack);
        // All charge and teleport state changes run only on the logical server; the client just
        // receives the results.
        if (slotContext.entity().level().isClientSide() || !(slotContext.entity() instanceof Player player)) return;
        Level level = player.level();
        long currentTime = level.getGameTime();
        
        // --- WARP (Charge Regeneration) ---
        if (isAbilityUnlocked(stack, warp)) {
            int currentWarp = getWarpCharges(stack);
            // A cap that rounds to 0 makes the check below fail, so no timer ever starts.
            int maxWarp = (int) MathUtils.round(getStatValue(stack, warp, warp_max_charges), 0);
            
            // Only count down if we are missing some charges
            if (currentWarp < maxWarp) {
                CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                long nextWarpTick = customData.isEmpty() ? 0 : customData.getUnsafe().getLong(TAG_NEXT_WARP_TICK);
                // Seconds to ticks, truncated; for example 26.0 s gives 520 ticks and 26.37 s
                // gives 527.
                long intervalTicks = (long)(getStatValue(stack, warp, warp_interval) * 20.0d);
                
                // A zero tick starts a fresh countdown, so after charges drop below the cap, the
                // first charge arrives one full interval later rather than at once.
                if (nextWarpTick <= 0) {
                    // Initialize the timer
                    CustomData.update(DataComponents.CUSTOM_DATA, stack, nbt -> nbt.putLong(TAG_NEXT_WARP_TICK, currentTime + intervalTicks));
                } else if (currentTime >= nextWarpTick) {
                    // Timer finished: grant a charge, restart the timer or clear it once full
                    CustomData.update(DataComponents.CUSTOM_DATA, stack, nbt -> {
                        nbt.putInt(TAG_WARP_CHARGES, currentWarp + 1);
                        // Example with a cap of 2: at 1 charge the grant makes 2 and the timer
                        // resets to 0; at 0 charges it makes 1 and the timer restarts at
                        // currentTime plus the interval.
                        nbt.putLong(TAG_NEXT_WARP_TICK, currentWarp + 1 >= maxWarp ? 0L : currentTime + intervalTicks);
                    });
                    // The stack's data changed, so the copy held in the Curios slot is overwritten
                    // with it.
                    syncCuriosUI(player, stack);
                    
                    if (level instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.REVERSE_PORTAL, player.getX(), player.getY() + 1.0, player.getZ(), 10, 0.3, 0.5, 0.3, 0.05);
                    }
                }
            }
        }
        
        // --- DISORDER (Toggleable AOE Teleport) ---
        if (!isAbilityUnlocked(stack, disorder) || !isAbilityTicking(stack, disorder)) return;
        // While Disorder is toggled on, the relic gains 1 experience each time the player's tick
        // counter is a multiple of 20.
        if (player.tickCount % 20 == 0) spreadRelicExperience(player, stack, 1);
        
        // The floor of 1 keeps the modulo below from dividing by zero when the interval rounds
        // down, for example 0.04 s times 20 truncates to 0 and becomes 1; 1.5 s gives 30 ticks.
        int intervalTicks = Math.max(1, (int)(getStatValue(stack, disorder, disorder_interval) * 20.0D));
        // Pulses are keyed to the player's own tick counter rather than a stored timer, so they
        // fire whenever tickCount is a multiple of the interval.
        if (player.tickCount % intervalTicks != 0) return;
        
        float radius = (float) getStatValue(stack, disorder, disorder_radius);
        float chance = (float) getStatValue(stack, disorder, disorder_chance);
        // The box grows by the radius on every axis, so the field is a cube around the player's
        // bounding box, and entities in its corners are reached too.
        AABB fieldBox = player.getBoundingBox().inflate(radius);
        
        // Only the wearer is excluded; other players in range are candidates as well.
        List<LivingEntity> affectedEntities = level.getEntitiesOfClass(LivingEntity.class, fieldBox, e -> e.isAlive() && e != player);
        for (LivingEntity entity : affectedEntities) {
            // nextFloat times 100 lies in [0, 100), so a chance of 15 teleports about 15 percent
            // of the candidates on each pulse.
            if (player.getRandom().nextFloat() * 100F < chance) {
                // The radius is truncated to an int for the search; when no landing spot is
                // returned, the entity is left alone.
                Vec3 safe = PhaseMirrorEntity.findLandPos(entity, (int) radius, 3);
                if (safe != null) {
                    Vec3 oldPos = entity.position();
                    Vec3 displacement = safe.subtract(oldPos);
                    
                    // Moves shorter than 0.1 blocks (a squared length of 0.01) are skipped, which
                    // also keeps normalize from working on a near-zero vector.
                    if (displacement.lengthSqr() > 0.01) {
                        Vec3 portalDir = displacement.normalize();
                        
                        // --- PORTAL MOMENTUM ---
                        Vec3 portalMotion = portalDir.scale(0.6);
                        // Entities on the ground get an extra 0.2 upward push and are marked
                        // airborne, so the 0.6 horizontal push becomes a small hop.
                        if (entity.onGround()) {
                            portalMotion = portalMotion.add(0, 0.2, 0);
                            entity.setOnGround(false);
                        }
                        
                        // Uses Minecraft's yaw convention, where 0 faces +Z: a direction of
                        // (0,0,1) gives 0 degrees and (-1,0,0) gives 90 degrees, so the entity
                        // faces along its travel.
                        float forwardYaw = (float) Math.toDegrees(Math.atan2(-portalDir.x, portalDir.z));
                        float currentPitch = entity.getXRot();
                        
                        // --- UNIVERSAL TELEPORT ---
                        if (entity instanceof ServerPlayer sp) {
                            // Server players are moved through their connection so the client
                            // accepts the new position and rotation. The motion is then sent with
                            // an explicit packet, because the client controls its own movement.
                            sp.connection.teleport(safe.x, safe.y, safe.z, forwardYaw, currentPitch);
                            sp.setDeltaMovement(portalMotion);
                            sp.hurtMarked = true;
                            sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
                        } else {
                            // Other entities are moved directly, with body and head yaw set to
                            // match so they visibly face the way they were pushed; hurtMarked
                            // flags the new velocity for syncing.
                            entity.teleportTo(safe.x, safe.y, safe.z);
                            entity.setDeltaMovement(portalMotion);
                            entity.setYRot(forwardYaw);
                            entity.setXRot(currentPitch);
                            entity.yHeadRot = forwardYaw;
                            entity.yBodyRot = forwardYaw;
                            entity.hurtMarked = true;
                        }
                        // Sound and particles play at both the departure point and the arrival
                        // point.
                        playTeleportEffects(level, oldPos, safe);
                    }
                }
            }
        }
    }
    
    // --- HELPER: Sync Curios UI Cache ---
    private void syncCuriosUI(Player player, ItemStack stack) {
        // Every Curios slot holding a Phase item gets the given stack, looked up by slot
        // identifier and index; identifiers with no handler are skipped.
        CuriosApi.getCuriosInventory(player).ifPresent(inv -> {
            inv.findCurios(ModItems.PHASE.get()).forEach(slot -> {
                ICurioStacksHandler handler = inv.getCurios().get(slot.slotContext().identifier());
                if (handler != null) handler.getStacks().setStackInSlot(slot.slotContext().index(), stack);
            });
        });
    }
    
    // --- EVENT HANDLER: WARP (Dodge) ---
    @EventBusSubscriber
    public static class PhaseOrbEvents {
        /**
         * Runs at HIGHEST priority, so the cancellation below takes place before listeners at
         * lower priority handle the impact.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void onProjectileImpact(ProjectileImpactEvent event) {
            HitResult hitResult = event.getRayTraceResult();
            // Only entity hits on server-side players are handled; block hits and client calls
            // return at once.
            if (hitResult.getType() != HitResult.Type.ENTITY) return;
            if (!(((EntityHitResult) hitResult).getEntity() instanceof Player player) || player.level().isClientSide()) return;
            
            List<ItemStack> list = EntityUtils.findEquippedCurios(player, ModItems.PHASE.get());
            if (list.isEmpty()) return;
            
            // Only the first equipped stack is used, which matches canEquip allowing a single
            // copy.
            ItemStack stack = list.get(0);
            PhaseItem relic = (PhaseItem) stack.getItem();
            
            if (!relic.isAbilityUnlocked(stack, warp)) return;
            int currentCharges = getWarpCharges(stack);
            // With no charges left the event is not canceled, so the projectile hits normally.
            if (currentCharges <= 0) return; // No charges left
            
            // Consume Charge
            setWarpCharges(stack, currentCharges - 1);
            
            // The charge is spent and the hit canceled before any landing spot is searched for, so
            // the dodge takes effect even if the teleport below finds nowhere to go.
            event.setCanceled(true);
            Projectile projectile = event.getProjectile();
            // A nearly still projectile, with a squared speed of 0.001 or less, has no usable
            // heading, so the player's look direction is used instead.
            Vec3 projectileDir = projectile.getDeltaMovement().lengthSqr() > 0.001 ? projectile.getDeltaMovement().normalize() : player.getLookAngle();
            
            teleportToSideSector(player, projectileDir);
            relic.syncCuriosUI(player, stack);
            // Each successful dodge grants 1 relic experience, after the moved stack has been
            // synced.
            relic.spreadRelicExperience(player, stack, 1);
        }
        
        /**
         * Picks a random side, then turns the projectile's horizontal heading by 90 degrees plus
         * or minus up to 30, so the target lies 60 to 120 degrees to one side of the incoming
         * path.
         */
        private static void teleportToSideSector(Player player, Vec3 projectileDir) {
            boolean isLeft = player.getRandom().nextBoolean();
            float baseAngleDeg = isLeft ? 90.0F : -90.0F;
            float spreadDeg = (player.getRandom().nextFloat() - 0.5F) * 60.0F;
            
            double finalAngleRad = Math.toRadians(baseAngleDeg + spreadDeg);
            double cos = Math.cos(finalAngleRad);
            double sin = Math.sin(finalAngleRad);
            
            // A standard 2D rotation in the XZ plane that drops the vertical part; for a heading
            // of (0,0,1) and an angle of 90 degrees it gives (-1,0,0).
            double dirX = projectileDir.x * cos - projectileDir.z * sin;
            double dirZ = projectileDir.x * sin + projectileDir.z * cos;
            Vec3 sideSectorDir = new Vec3(dirX, 0, dirZ).normalize();
            
            // The teleport distance is uniform in [3, 5) blocks.
            double distance = 3.0D + player.getRandom().nextDouble() * 2.0D;
            Vec3 targetPos = PhaseMirrorEntity.findLandPosTowards(player, sideSectorDir, distance, 2);
            
            // With no landing spot the player stays put and no effects play.
            if (targetPos != null) {
                Vec3 oldPos = player.position();
                player.teleportTo(targetPos.x, targetPos.y, targetPos.z);
                PhaseItem.playTeleportEffects(player.level(), oldPos, targetPos);
            }
        }
    }
    
    /**
     * Passing a null player to playSound sends the sound to everyone nearby, the wearer included.
     * Particles are spawned only on a ServerLevel, because sendParticles exists only there.
     */
    public static void playTeleportEffects(Level level, Vec3 oldPos, Vec3 newPos) {
        level.playSound(null, oldPos.x, oldPos.y, oldPos.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.3f);
        level.playSound(null, newPos.x, newPos.y, newPos.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.3f);
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.PORTAL, oldPos.x, oldPos.y + 1.0, oldPos.z, 25, 0.3, 0.5, 0.3, 0.05);
            serverLevel.sendParticles(ParticleTypes.PORTAL, newPos.x, newPos.y + 1.0, newPos.z, 25, 0.3, 0.5, 0.3, 0.05);
        }
    }
}
