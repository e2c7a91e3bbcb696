/*
 * Defines a curio relic, limited to one per player, that can cancel a hit that would otherwise
 * bring the wearer to zero health. A lowest-priority damage handler rolls luck+1 times against a
 * chance of 0.5 raised to the stored rescue count. On success it cancels the hit, sets health
 * according to the new count, plays totem effects and saves the incremented count on the stack. On
 * the tenth rescue after a reset, the count returns to zero and the stack's luck modifier grows by
 * one, which adds a roll to later checks. A death handler resets the count when a rescue fails.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.network.FateTotemPayload;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilitiesData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilityData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingData;
import it.hurts.sskirillss.relics.items.relics.base.data.loot.LootData;
import it.hurts.sskirillss.relics.items.relics.base.data.loot.misc.LootEntries;
import it.hurts.sskirillss.relics.items.relics.base.data.style.BeamsData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.StyleData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.TooltipData;
import it.hurts.sskirillss.relics.utils.EntityUtils;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundHurtAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import top.theillusivec4.curios.api.SlotContext;

public class FateItem extends RelicItem {

    public static final String favor = "favor";
    public static final String borrow = "borrow";
    /**
     * TAG_COUNT holds rescues since the last reset. TAG_LUCK holds the stack's luck bonus, read
     * back through getLuck.
     */
    public static final String TAG_COUNT = "somerelics:fate_count";
    public static final String TAG_LUCK = "somerelics:fate_luck";

    /**
     * Starts with a +1 luck modifier in any slot group, matching getLuck's default of 1. setLuck
     * reuses the same modifier id.
     */
    public FateItem() {
        super(new Item.Properties()
                .stacksTo(1)
                .rarity(Rarity.EPIC)
                .attributes(ItemAttributeModifiers.builder()
                        .add(
                                Attributes.LUCK,
                                new AttributeModifier(
                                        ResourceLocation.fromNamespaceAndPath("somerelics", "fate_luck"),
                                        1.0D,
                                        AttributeModifier.Operation.ADD_VALUE
                                ),
                                EquipmentSlotGroup.ANY
                        )
                        .build()
                )
        );
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // Both abilities have a single level, and leveling is disabled with max level 0 and cost
        // 0. The handlers below never check these abilities.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(favor)
                                .maxLevel(1)
                                .build()
                        )
                        .ability(AbilityData.builder(borrow)
                                .maxLevel(1)
                                .build()
                        )
                        .build()
                )
                .leveling(LevelingData.builder()
                        .maxLevel(0)
                        .initialCost(0)
                        .build()
                )
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder().borderTop(0xFF9E0000).borderBottom(0xFFFFFFFF).build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFF9E0000)
                                .endColor(0xFFFFFF)
                                .build()
                        )
                        .build())
                .loot(LootData.builder()
                        .entry(LootEntries.BASTION)
                        .build()
                )
                .build();
    }

    /**
     * getInt yields 0 when the key is missing, so a fresh stack starts at count 0, where each roll
     * is a certain success.
     */
    public static int getCount(ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        return customData.copyTag().getInt(TAG_COUNT);
    }

    public static void setCount(ItemStack stack, int count) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putInt(TAG_COUNT, Math.max(0, count));
        });
    }

    /**
     * Gives 1 when unset, and raises any stored value below 1 to 1.
     */
    public static int getLuck(ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        return tag.contains(TAG_LUCK) ? Math.max(1, tag.getInt(TAG_LUCK)) : 1;
    }

    /**
     * Replaces the whole attribute modifier component with a single luck modifier carrying the
     * given amount.
     */
    public static void setLuck(ItemStack stack, int luck) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putInt(TAG_LUCK, Math.max(1, luck));
        });

        ItemAttributeModifiers newModifiers = ItemAttributeModifiers.builder()
                .add(
                        Attributes.LUCK,
                        new AttributeModifier(
                                ResourceLocation.fromNamespaceAndPath("somerelics", "fate_luck"),
                                luck,
                                AttributeModifier.Operation.ADD_VALUE
                        ),
                        EquipmentSlotGroup.ANY
                )
                .build();

        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, newModifiers);
    }

    /**
     * Same one-copy rule as the other relics: no other copy may be worn, except this exact stack
     * instance.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        if (!super.canEquip(slotContext, stack)) return false;
        if (slotContext.entity() instanceof Player player) {
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.FATE.get());
            return stackList.isEmpty() || (stackList.size() == 1 && stackList.get(0) == stack);
        }
        return false;
    }

    @EventBusSubscriber
    public static class FateEvent {

        /**
         * Lowest priority makes this run after higher-priority listeners, so the amount it checks
         * reflects their changes.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onLivingIncomingDamageLOWEST(LivingIncomingDamageEvent event) {
            if (event.getEntity() instanceof Player player) {
                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.FATE.get());
                if (stackList.isEmpty()) return;
                ItemStack stack = stackList.get(0);

                float dmg = event.getAmount();
                if (dmg <= 0.0F) return;
                if (!player.isAlive()) return;
                // Acts only on hits that would end at zero or below. For example, 6 health and 6
                // damage triggers a check.
                if (!(player.getHealth() - dmg <= 0.0F)) return;

                int count = getCount(stack);
                // Rounded total luck attribute, including this item's modifier, so a luck of 1
                // gives 2 rolls. A total luck of -1 or lower gives no rolls, and therefore no
                // rescue.
                int luck = (int) Math.round(player.getAttributeValue(Attributes.LUCK));
                int luckRolls = luck + 1;

                // Each roll survives with a chance that halves for every previous rescue
                double singleChance = Math.pow(0.5, count);

                // For example, count 2 gives 0.25 per roll, and with 2 rolls the chance to survive
                // is 1 - 0.75² = 0.4375.
                boolean survived = false;
                for (int i = 0; i < luckRolls; i++) {
                    if (player.getRandom().nextDouble() < singleChance) {
                        survived = true;
                        break;
                    }
                }

                if (!survived) {
                    return;
                }

                // Cancels the hit and also zeroes the amount.
                event.setCanceled(true);
                event.setAmount(0.0F);

                // The payload carries the count from before this rescue.
                PacketDistributor.sendToPlayer((ServerPlayer) player, new FateTotemPayload(count));

                count += 1;
                // Health is max health times the new count divided by ten, with a floor of 2. With
                // 20 max health, the first rescue gives 2 and the third gives 6.
                float newHealth = Math.max(2.0F, player.getMaxHealth() * count * 0.1F);
                player.setHealth(newHealth);

                // 60 ticks of damage immunity. Setting hurtTime to the full duration restarts the
                // hurt animation.
                player.invulnerableTime = 60;
                player.hurtTime = player.hurtDuration;

                if (player instanceof ServerPlayer serverPlayer) {
                    // The packet goes to the player itself and is also broadcast to others
                    // tracking them.
                    serverPlayer.connection.send(new ClientboundHurtAnimationPacket(serverPlayer));
                    if (serverPlayer.level() instanceof ServerLevel serverLevel) {
                        serverLevel.getChunkSource().broadcast(serverPlayer, new ClientboundHurtAnimationPacket(serverPlayer));
                    }
                }

                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.0F, 1.0F);

                if (player.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                            player.getX(), player.getY() + 1, player.getZ(),
                            35, 0.4, 0.5, 0.4, 0.15);
                }

                // Reached on the tenth rescue after a reset. The count drops to 0, so the chance
                // per roll returns to 1, and the stored luck plus its modifier rise by one.
                if (count > 9) {
                    count = 0;
                    int newLuck = getLuck(stack) + 1;
                    setLuck(stack, newLuck);

                    player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 1.6F);
                }

                // Saves the new count, whether it was incremented or reset.
                setCount(stack, count);
            }
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onLivingDeath(LivingDeathEvent event) {
            if (event.getEntity() instanceof Player player) {
                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.FATE.get());
                if (stackList.isEmpty()) return;
                ItemStack stack = stackList.get(0);
                setCount(stack, 0);
            }
        }
    }
}
