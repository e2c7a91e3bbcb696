/*
 * Defines a worn relic that slowly stores charges, heals the wearer from them and spends one to
 * stop a killing blow. While it is equipped, curioTick on the server grants relic experience and
 * passive healing once a second. It also regrows charges one at a time, each after a random delay
 * drawn from the world ability's time stats. The charge count and the tick of the next charge live
 * in the stack's custom data under the two TAG_ keys, which the tick, the tooltip and the nested
 * event handlers all share. The damage handler spends a charge to cancel lethal damage once
 * rebound is unlocked, and the heal handler grants experience for healing while resonance is
 * unlocked.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.network.TotemPayload;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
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
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;

@SuppressWarnings("removal")
public class TheGiftOfCreationItem extends RelicItem {
    /**
     * Ability and stat ids; the same constants are used when building the relic data and when
     * reading stats or unlock state, so both sides always name the same entries.
     */
    private static final String world = "world";
    private static final String min_time = "min_time";
    private static final String max_time = "max_time";
    private static final String max_charge = "max_charge";

    private static final String resonance = "resonance";
    private static final String heal_ratio = "heal_ratio";

    private static final String rebound = "rebound";

    /**
     * Custom data keys on the stack; a missing key reads as 0 for both, which the code treats as
     * no charges and no timer running.
     */
    public static final String TAG_CHARGES = "somerelics:creation_charges";
    public static final String TAG_NEXT_CHARGE_TICK = "somerelics:creation_next_charge_tick";

    public TheGiftOfCreationItem() {
        super(new Properties()
                .stacksTo(1)
                .rarity(Rarity.EPIC));
    }

    /**
     * Three abilities: world holds the charge timer bounds in seconds and the maximum charge
     * count, resonance holds the heal percentage per charge, and rebound has no stats and needs
     * relic level 10. Timer stats change by -6 per upgrade and max_charge by +0.3, and the tooltip
     * and tick round max_charge to a whole charge count.
     */
    @Override
    public RelicData constructDefaultRelicData() {
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(world)

                                .maxLevel(10)
                                .stat(StatData.builder(min_time)
                                        .initialValue(300.0, 240.0)
                                        .upgradeModifier(UpgradeOperation.ADD, -6)
                                        .formatValue(value -> (int) MathUtils.round(value, 0))
                                        .build())
                                .stat(StatData.builder(max_time)
                                        .initialValue(360.0, 300.0)
                                        .upgradeModifier(UpgradeOperation.ADD, -6)
                                        .formatValue(value -> (int) MathUtils.round(value, 0))
                                        .build())
                                .stat(StatData.builder(max_charge)
                                        .initialValue(1.0, 1.0)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.3)
                                        .formatValue(value -> (int) MathUtils.round(value, 0))
                                        .build())
                                .build())


                        .ability(AbilityData.builder(resonance)
                                .requiredPoints(2)
                                .maxLevel(10)
                                .stat(StatData.builder(heal_ratio)
                                        .initialValue(0.2, 0.5)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.1)
                                        .formatValue(value -> MathUtils.round(value, 1))
                                        .build())
                                .build())


                        .ability(AbilityData.builder(rebound)
                                .requiredLevel(10)
                                .maxLevel(1)
                                .build())
                        .build())
                .leveling(LevelingData.builder()
                        .initialCost(100)
                        .maxLevel(30)
                        .step(100)
                        .sources(LevelingSourcesData.builder()
                                .source(LevelingSourceData.abilityBuilder(world)
                                        .initialValue(1)
                                        .gem(GemShape.SQUARE, GemColor.GREEN)
                                        .build())
                                .source(LevelingSourceData.abilityBuilder(resonance)
                                        .initialValue(0)
                                        .gem(GemShape.SQUARE, GemColor.YELLOW)
                                        .build())
                                .source(LevelingSourceData.abilityBuilder(rebound)
                                        .initialValue(0)
                                        .gem(GemShape.SQUARE, GemColor.ORANGE)
                                        .build())
                                .build())
                        .build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFF0D9C00)
                                .borderBottom(0xFF25C916)
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFF0D9C00)
                                .endColor(0x0025C916)
                                .build())
                        .build())
                .loot(LootData.builder()
                        .entry(LootEntries.FOREST)
                        .build())
                .build();
    }

    /**
     * Adds a green line with current and maximum charges below the base relic tooltip; the maximum
     * is the max_charge stat rounded, e.g. 1.6 shows as 2, the same cap curioTick uses.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        int currentCharges = getCharges(stack);
        int maxCharges = (int) MathUtils.round(getStatValue(stack, world, max_charge), 0);

        tooltipComponents.add(Component.translatable(
                "tooltip.somerelics.creation.charges",
                currentCharges, maxCharges
        ).withStyle(ChatFormatting.GREEN));
    }

    /**
     * Writes the given stack into each curio slot that findCurios reports for this item, through
     * the slot handler's setStackInSlot; called right after the charge data changes in curioTick
     * and in the lethal-damage handler.
     */
    public static void syncToClient(Player player, ItemStack stack) {
        CuriosApi.getCuriosInventory(player).ifPresent(inv -> {
            inv.findCurios(ModItems.THE_GIFT_OF_CREATION.get()).forEach(slot -> {
                var handler = inv.getCurios().get(slot.slotContext().identifier());
                // A slot identifier with no handler in the current curio map is skipped.
                if (handler != null) {
                    handler.getStacks().setStackInSlot(slot.slotContext().index(), stack);
                }
            });
        });
    }

    /**
     * Reads the count from a copy of the custom data; a stack with no custom data or no key yields
     * 0.
     */
    public static int getCharges(ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        return customData.copyTag().getInt(TAG_CHARGES);
    }

    /**
     * Overwrites any previous count; CustomData.update stores the edited tag back on the stack.
     */
    public static void setCharges(ItemStack stack, int charges) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag ->
                tag.putInt(TAG_CHARGES, charges)
        );
    }

    /**
     * Returns 0 when no timer has been rolled, or after curioTick removed the key at full charge;
     * curioTick reads 0 as not started.
     */
    public static long getNextChargeTick(ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        return customData.copyTag().getLong(TAG_NEXT_CHARGE_TICK);
    }

    /**
     * Picks a delay uniformly between the min_time and max_time stats in seconds and converts it
     * at 20 ticks per second, truncating, e.g. 300 and 360 give 6000 to 7200 ticks. It writes into
     * the tag being edited rather than the stack, so it must run inside a CustomData.update call.
     */
    private void rollNextChargeTimer(Player player, ItemStack stack, CompoundTag tag, long currentTime) {
        float minSec = (float) getStatValue(stack, world, min_time);
        float maxSec = (float) getStatValue(stack, world, max_time);
        float randomSec = Mth.randomBetween(player.getRandom(), minSec, maxSec);
        int randomTicks = (int) (randomSec * 20);
        tag.putLong(TAG_NEXT_CHARGE_TICK, currentTime + randomTicks);
    }

    /**
     * Allows equipping only when no copy of this relic is worn, or when the single worn copy is
     * this very stack, compared by reference, so checks on an already equipped stack still pass;
     * non-player wearers are refused.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        if (!super.canEquip(slotContext, stack))
            return false;

        if (slotContext.entity() instanceof Player player) {
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.THE_GIFT_OF_CREATION.get());
            return stackList.isEmpty() || stackList.size() == 1 && stackList.get(0) == stack;
        }

        return false;
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        super.curioTick(slotContext, stack);

        // Healing, experience and charge changes happen only on the server and only for players.
        if (slotContext.entity().level().isClientSide() || !(slotContext.entity() instanceof Player player))
            return;

        Level level = player.level();

        // Once every 20 player ticks, about once a second: one point of relic experience and, with
        // charges stored and health below max, a heal scaled by the charges.
        if (player.tickCount % 20 == 0) {
            spreadRelicExperience(player, stack, 1);

            int charges = getCharges(stack);

            if (charges > 0 && player.getHealth() < player.getMaxHealth()) {
                // heal_ratio is a percentage of max health per charge, e.g. 0.5 with 2 charges and
                // 20 max health gives 20 * (2 * 0.005) = 0.2 health per second.
                float ratio = (float) getStatValue(stack, resonance, heal_ratio) / 100.0f;
                float healAmount = player.getMaxHealth() * (charges * ratio);
                if (healAmount > 0) {
                    player.heal(healAmount);
                }
            }
        }

        int currentCharges = getCharges(stack);
        // The cap is the rounded max_charge stat, the same value the tooltip shows.
        int maxCharges = (int) MathUtils.round(getStatValue(stack, world, max_charge), 0);

        // Regenerate charges one at a time after a random delay
        if (currentCharges < maxCharges) {
            long nextChargeTick = getNextChargeTick(stack);
            long currentTime = level.getGameTime();

            // No timer yet, as when the key was never set or was removed at full charge: start one
            // from now without adding a charge.
            if (nextChargeTick <= 0) {
                CustomData.update(DataComponents.CUSTOM_DATA, stack, tag ->
                        rollNextChargeTimer(player, stack, tag, currentTime)
                );
            } else if (currentTime >= nextChargeTick) {
                // Timer reached: add exactly one charge and roll the next delay in the same
                // update, so several missing charges each wait their own delay.
                CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
                    tag.putInt(TAG_CHARGES, currentCharges + 1);

                    rollNextChargeTimer(player, stack, tag, currentTime);
                });

                // Puts the changed stack back into its curio slot.
                syncToClient(player, stack);

                // sendParticles exists only on ServerLevel, so the level is narrowed first; 8
                // green sparkles appear around chest height.
                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(
                            ParticleTypes.HAPPY_VILLAGER,
                            player.getX(),
                            player.getY() + 1.0,
                            player.getZ(),
                            8,
                            0.3, 0.3, 0.3,
                            0.05
                    );
                }
            }
        } else if (getNextChargeTick(stack) > 0) {
            // Full: the next delay starts when a charge is spent
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(TAG_NEXT_CHARGE_TICK));
        }
    }

    /**
     * Static handlers registered on the event bus by the annotation; each one finds the worn relic
     * itself from the player.
     */
    @EventBusSubscriber
    public static class TheGiftOfCreationEvents {
        /**
         * Runs at lowest priority so getNewDamage already includes changes made by other handlers
         * before deciding whether the hit is lethal.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onPlayerLethalDamage(LivingDamageEvent.Pre event) {
            if (!(event.getEntity() instanceof Player player))
                return;

            float incomingDamage = event.getNewDamage();
            // Only damage that brings health to 0 or below goes on, e.g. 6 health against 6 damage
            // proceeds, against 5.9 it returns.
            if (player.getHealth() - incomingDamage > 0.0f)
                return;

            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.THE_GIFT_OF_CREATION.get());
            if (stackList.isEmpty())
                return;

            // canEquip allows one worn copy, so the first one found is the relic.
            ItemStack stack = stackList.get(0);
            TheGiftOfCreationItem relic = (TheGiftOfCreationItem) stack.getItem();

            if (!relic.isAbilityUnlocked(stack, rebound))
                return;
            int currentCharges = getCharges(stack);
            // With no charges the damage passes through unchanged.
            if (currentCharges > 0) {
                setCharges(stack, currentCharges - 1);
                syncToClient(player, stack);

                relic.spreadRelicExperience(player, stack, 10);

                // The hit is reduced to zero damage; the health restore below is applied
                // separately.
                event.setNewDamage(0.0f);

                // Sends the stack to this player's client in a TotemPayload.
                PacketDistributor.sendToPlayer(
                        (ServerPlayer) player,
                        new TotemPayload(stack)
                );

                // Health is set from the count before spending, e.g. 3 charges and 20 max health
                // give 20 * (0.4 + 0.3) = 14.
                player.setHealth(player.getMaxHealth() * (0.4f + currentCharges * 0.1f));
                // 60 ticks of invulnerability, plus in ticks: Regeneration II for 100, Resistance
                // IV for 60 and Fire Resistance for 200.
                player.invulnerableTime = 60;
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1));
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 3));
                player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 200, 0));

                Level level = player.level();
                // A null player makes the totem sound play for everyone nearby, including this
                // player.
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.0f, 1.0f);
                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                            player.getX(), player.getY() + 1.0, player.getZ(),
                            50, 0.5, 0.5, 0.5, 0.3);
                }
            }
        }

        /**
         * Grants one experience point for each positive heal while resonance is unlocked, at
         * lowest priority so the amount already includes earlier handlers' changes.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onPlayerHeal(LivingHealEvent event) {
            if (!(event.getEntity() instanceof Player player))
                return;

            // Heals of zero or less, whether from the start or after other handlers, earn nothing.
            if (event.getAmount() <= 0.0f)
                return;

            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.THE_GIFT_OF_CREATION.get());
            if (stackList.isEmpty())
                return;

            ItemStack stack = stackList.get(0);
            TheGiftOfCreationItem relic = (TheGiftOfCreationItem) stack.getItem();

            if (!relic.isAbilityUnlocked(stack, resonance))
                return;

            relic.spreadRelicExperience(player, stack, 1);
        }
    }
}
