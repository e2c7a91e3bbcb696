/*
 * Mod entry point that registers items, recipes, network payloads and a common config on the mod
 * bus, and a nested game-event subscriber that filters every incoming living damage event. The
 * damage handler runs at highest priority even for already canceled events: it first hands the
 * event to the Crime item, then blocks damage for entities flagged in persistent data and turns
 * soul damage into permanent max-health loss. After that it stops if the event is canceled,
 * otherwise calling attacker-side item handlers and then victim-side handlers in a fixed order.
 * noTranslationDamage applies a hit that ignores invulnerability frames and leaves no knockback.
 */
package com.ts.somerelics;

import com.mojang.logging.LogUtils;
import com.ts.somerelics.config.SomeRelicsConfig;
import com.ts.somerelics.core.ModDamageTypes;
import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.core.ModRecipes;
import com.ts.somerelics.item.BloodGrailItem;
import com.ts.somerelics.item.CrimeItem;
import com.ts.somerelics.item.PowerSawItem;
import com.ts.somerelics.item.ProtectionItem;
import com.ts.somerelics.item.ShieldOfTheCenturyItem;
import com.ts.somerelics.item.SparkItem;
import com.ts.somerelics.item.YinYangPendantItem;
import com.ts.somerelics.network.ModNetwork;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.slf4j.Logger;

@Mod(Somerelics.MOD_ID)
public class Somerelics {

    public static final String MOD_ID = "somerelics";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Key of a compound in the entity's persistent data; only that compound's containing
     * tag_invulnerable matters, and its value is never read.
     */
    private static final String tag_fissure = MOD_ID + ":fissure";

    private static final String tag_invulnerable = "invul_ticks";

    public Somerelics(IEventBus modEventBus, ModContainer modContainer) {

        ModItems.ITEMS.register(modEventBus);

        ModRecipes.register(modEventBus);

        modEventBus.addListener(ModNetwork::registerPayloads);

        ModLoadingContext.get().getActiveContainer().registerConfig(ModConfig.Type.COMMON, SomeRelicsConfig.SPEC);

        LOGGER.info("Somerelics 物品與網路管線已掛載！");
    }

    @EventBusSubscriber
    public static class SomerelicsEvent {

        /**
         * One shared modifier id accumulates every soul-damage reduction on an entity, so repeated
         * hits deepen a single modifier instead of stacking many.
         */
        private static final ResourceLocation SOUL_DAMAGE_ID = ResourceLocation.fromNamespaceAndPath(MOD_ID, "soul_damage_reduction");

        public static void noTranslationDamage(LivingEntity entity, DamageSource source, float amount) {

            // Zero or negative amounts and dead entities are ignored, so no state is touched for
            // them.
            if (amount <= 0 || !entity.isAlive()) return;

            // 1. 備份並重置無敵時間，確保真實傷害穿透
            int oldInvuln = entity.invulnerableTime;
            int oldHurtTime = entity.hurtTime;
            Vec3 oldMotion = entity.getDeltaMovement();

            // Zeroing the frames lets this hit land even inside another hit's invulnerability
            // window; the old value is put back afterwards so that window is not reset.
            entity.invulnerableTime = 0;
            entity.hurt(source, amount);

            // 2. 還原無敵時間、受傷動畫時間與速度，使這次傷害不產生擊退
            entity.invulnerableTime = oldInvuln;
            entity.hurtTime = oldHurtTime;
            // Restoring the saved velocity and clearing hasImpulse undoes the knockback hurt may
            // have applied.
            entity.setDeltaMovement(oldMotion);
            entity.hasImpulse = false;
        }

        /**
         * receiveCanceled lets the Crime handler see events that earlier listeners canceled; the
         * canceled check below then gates everything else.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
        public static void onLivingIncomingDamageHIGHEST(LivingIncomingDamageEvent event) {

            CrimeItem.CrimeEvent.onLivingIncomingDamage(event);

            LivingEntity livingEntity = event.getEntity();

            // 把持久化資料存儲拿出来.
            CompoundTag pTag = livingEntity.getPersistentData();
            // Any entity carrying this marker takes no damage at all, from any source.
            if (pTag.contains(tag_fissure) && pTag.getCompound(tag_fissure).contains(tag_invulnerable)) {
                event.setCanceled(true);
                return;
            }

            if (event.getSource().is(ModDamageTypes.SOUL_DAMAGE)) {
                float damageAmount = event.getAmount();
                double currentMaxHealth = livingEntity.getMaxHealth();

                // Damage at or above current max health (which already includes earlier
                // reductions) kills outright and cancels the normal hit.
                if (damageAmount >= currentMaxHealth) {
                    livingEntity.kill();
                    event.setCanceled(true);
                    return;
                }

                // Entities without a max-health attribute take soul damage as an ordinary hit.
                AttributeInstance maxHealthAttr = livingEntity.getAttribute(Attributes.MAX_HEALTH);
                if (maxHealthAttr != null) {
                    double reduction = damageAmount;
                    // Max health never drops below 1: with max 20 and damage 19.5, 20 - 19.5 < 1,
                    // so reduction becomes 19, max ends at 1 and the hit itself is canceled; with
                    // damage 6, max drops to 14 and the 6 damage still goes through.
                    if (currentMaxHealth - reduction < 1) {
                        reduction = currentMaxHealth - 1;
                        event.setAmount(0f);
                        event.setCanceled(true);
                    }

                    if (reduction > 0) {
                        AttributeModifier existingModifier = maxHealthAttr.getModifier(SOUL_DAMAGE_ID);
                        // The old amount is kept so the loss accumulates: a prior -6 plus a new
                        // reduction of 4 gives a modifier of -10.
                        double previousReduction = (existingModifier != null) ? existingModifier.amount() : 0.0;

                        // An id can carry only one modifier, so the old one is removed before its
                        // replacement is added.
                        maxHealthAttr.removeModifier(SOUL_DAMAGE_ID);
                        AttributeModifier newModifier = new AttributeModifier(SOUL_DAMAGE_ID, previousReduction - reduction, AttributeModifier.Operation.ADD_VALUE);
                        maxHealthAttr.addPermanentModifier(newModifier);

                        // Current health is clamped so it never exceeds the lowered max.
                        if (livingEntity.getHealth() > livingEntity.getMaxHealth()) {
                            livingEntity.setHealth(livingEntity.getMaxHealth());
                        }
                    }
                }
            }

            // 傷害已被取消則不再處理.
            if (event.isCanceled()) return;

            // 玩家当攻击者
            if (event.getSource().getEntity() instanceof Player) {
                // Both attacker handlers always run for player-caused damage; neither return value
                // is checked.
                SparkItem.SparkEvent.onPlayerAttack(event);
                PowerSawItem.PowerSawEvent.onPlayerAttack(event);
            }

            // 被攻擊者是玩家
            if (livingEntity instanceof Player) {

                // A true result ends processing, so this order decides which victim item takes
                // precedence.
                if (ProtectionItem.ProtectionEvents.onLivingIncomingDamageHIGHEST(event)) return;

                if (BloodGrailItem.GrailEvent.onLivingIncomingDamageHIGHEST(event)) return;

                if (YinYangPendantItem.YinYangEvents.onLivingIncomingDamageHIGHEST(event)) return;

                if (ShieldOfTheCenturyItem.ShieldEvent.onLivingIncomingDamageHIGHEST(event)) return;
            }
        }
    }
}
