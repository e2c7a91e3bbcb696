/*
 * A relic item that keeps potion effects in its own POTION_CONTENTS component. The holder fills it
 * by right-clicking a potion onto it, empties it by drinking, or pours it into a glass bottle.
 * Every fill goes through absorbEffectIntoPot. An incoming effect of the same type replaces the
 * stored one if its amplifier is higher and is refused if lower; an equal amplifier lengthens the
 * stored duration (devour) or raises its amplifier once sublimation is unlocked. On the server,
 * tickPotPassives runs from inventory and curio ticks. It can pull the player's own effects into
 * the pot (absorb) and purge harmful stored effects (extraction), each gated by a game-time
 * deadline kept in CUSTOM_DATA.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.core.ModItems;

import it.hurts.sskirillss.relics.init.RelicContainerRegistry;
import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.CastData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastType;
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
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;

public class PotOfGreedItem extends RelicItem {
    /**
     * Ability ids, used with isAbilityUnlocked, isAbilityTicking and getStatValue.
     */
    public static final String devour = "devour";
    public static final String merge = "merge";
    public static final String sublimation = "sublimation";
    public static final String absorb = "absorb";
    public static final String extraction = "extraction";

    /**
     * Stat ids; count and cooldown are declared under both absorb and extraction and are read
     * separately per ability.
     */
    public static final String decay = "decay";
    public static final String retention = "retention";
    public static final String count = "count";
    public static final String cooldown = "cooldown";
    /**
     * Keys in the stack's custom data holding the absolute game tick when the next pass may run; a
     * missing key reads as 0, so the first pass on a fresh stack runs at once.
     */
    private static final String TAG_NEXT_ABSORB = "somerelics:next_absorb";
    private static final String TAG_NEXT_EXTRACT = "somerelics:next_extract";

    public PotOfGreedItem() {
        // Starts with PotionContents.EMPTY, so a new pot already has the component and reads as
        // holding no effects.
        super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // Each upgrade adds its modifier to the stat, so decay drops by 0.05 per level and
        // retention rises by 0.06. Ratio stats are shown as percentages, e.g. 0.45 displays as
        // 45.0. Absorb needs relic level 8 and extraction level 17. Absorb is a toggleable cast
        // usable from inventory or curio slots, while extraction has no cast data. Cooldowns are
        // in seconds, turned into ticks in tickPotPassives.
        return RelicData.builder()
            .abilities(AbilitiesData.builder()
                .ability(AbilityData.builder(devour).maxLevel(5)
                    .stat(StatData.builder(decay).initialValue(0.5D, 0.4D).upgradeModifier(UpgradeOperation.ADD, -0.05D)
                        .formatValue(value -> MathUtils.round(value * 100D, 1)).build())
                    .build())
                .ability(AbilityData.builder(merge).maxLevel(1).build())
                .ability(AbilityData.builder(sublimation).maxLevel(5)
                    .stat(StatData.builder(retention).initialValue(0.2D, 0.3D).upgradeModifier(UpgradeOperation.ADD, 0.06D)
                        .formatValue(value -> MathUtils.round(value * 100D, 1)).build())
                    .build())
                .ability(AbilityData.builder(absorb).maxLevel(5).requiredLevel(8)
                    .active(CastData.builder().type(CastType.TOGGLEABLE).containers(List.of(RelicContainerRegistry.INVENTORY.get(), RelicContainerRegistry.CURIOS.get())).build())
                    .stat(StatData.builder(count).initialValue(1D, 1D).upgradeModifier(UpgradeOperation.ADD, 0.4D)
                        .formatValue(value -> (int) MathUtils.round(value, 0)).build())
                    .stat(StatData.builder(cooldown).initialValue(30D, 20D).upgradeModifier(UpgradeOperation.ADD, -3D)
                        .formatValue(value -> (int) MathUtils.round(value, 0)).build())
                    .build())
                .ability(AbilityData.builder(extraction).maxLevel(5).requiredLevel(17)
                    .stat(StatData.builder(count).initialValue(1D, 1D).upgradeModifier(UpgradeOperation.ADD, 0.4D)
                        .formatValue(value -> (int) MathUtils.round(value, 0)).build())
                    .stat(StatData.builder(cooldown).initialValue(60D, 50D).upgradeModifier(UpgradeOperation.ADD, -4D)
                        .formatValue(value -> (int) MathUtils.round(value, 0)).build())
                    .build())
                .build())
            .leveling(LevelingData.builder().initialCost(200).maxLevel(20).step(100).build())
            .style(StyleData.builder().tooltip((player, stack) -> TooltipData.builder().borderTop(0xFF3D0000).borderBottom(0xFFED0000).build()).beams((player, stack) -> BeamsData.builder().startColor(0xFF3D0000).endColor(0x00ED0000).build()).build())
            .loot(LootData.builder().entry(LootEntries.DESERT).build())
            .build();
    }


    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        // The drink animation appears only while something is stored, matching the condition in
        // use().
        PotionContents potionContents = stack.get(DataComponents.POTION_CONTENTS);
        if (potionContents != null && potionContents.hasEffects()) {
            return UseAnim.DRINK;
        }
        return UseAnim.NONE;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        PotionContents potionContents = stack.get(DataComponents.POTION_CONTENTS);

        // An empty pot passes, so right-click does nothing and no drinking begins.
        if (potionContents != null && potionContents.hasEffects()) {
            return ItemUtils.startUsingInstantly(level, player, hand);
        }
        return InteractionResultHolder.pass(stack);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
        PotionContents potionContents = stack.get(DataComponents.POTION_CONTENTS);

        // Effects apply only on the server and only when something is stored; the client just
        // returns the stack.
        if (potionContents != null && !level.isClientSide() && potionContents.hasEffects()) {
            for (MobEffectInstance effectInstance : potionContents.getAllEffects()) {
                // Instant effects such as healing act at once with the drinker as source, target
                // and cause. Lasting effects are added as a copy made through the copy
                // constructor, so the stored instance is never handed to the entity.
                if (effectInstance.getEffect().value().isInstantenous()) {
                    effectInstance.getEffect().value().applyInstantenousEffect(livingEntity, livingEntity, livingEntity, effectInstance.getAmplifier(), 1.0D);
                } else {
                    livingEntity.addEffect(new MobEffectInstance(effectInstance));
                }
            }

            level.playSound(null, livingEntity.getX(), livingEntity.getY(), livingEntity.getZ(), SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 0.5F, level.random.nextFloat() * 0.1F + 0.9F);
            // The pot is emptied but not consumed: the same stack is returned, so it stays in the
            // hand for refilling.
            stack.set(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        }

        return stack;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // Relic tooltip lines come first, then the stored effects at a duration factor of 1.0.
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        PotionContents potionContents = stack.get(DataComponents.POTION_CONTENTS);

        if (potionContents != null && potionContents.hasEffects()) {
            potionContents.addPotionTooltip(tooltipComponents::add, 1.0F, context.tickRate());
        }
    }

    @Override
    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess access) {
        // Only a right-click with a carried stack onto the pot is handled; anything else falls
        // back to normal slot behaviour. Returning true means the click was consumed.
        if (action != ClickAction.SECONDARY) {
            return false;
        }

        PotionContents incomingContents = other.get(DataComponents.POTION_CONTENTS);

        // Any carried item with effects pours in, one effect at a time. Some may be refused
        // because the pot holds a higher amplifier while others are taken, and the carried item is
        // spent only if at least one was taken.
        if (incomingContents != null && incomingContents.hasEffects()) {
            boolean absorbedAny = false;

            for (MobEffectInstance instance : incomingContents.getAllEffects()) {
                if (absorbEffectIntoPot(stack, instance, this)) {
                    absorbedAny = true;
                }
            }

            if (absorbedAny) {
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.BREWING_STAND_BREW, SoundSource.PLAYERS, 0.8F, 1.2F);

                ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE);
                // A single carried potion turns into an empty bottle on the cursor. From a larger
                // stack one is removed, the bottle goes to the inventory or is dropped when full,
                // and the cursor keeps the rest.
                if (other.getCount() == 1) {
                    access.set(bottle);
                } else {
                    other.shrink(1);
                    if (!player.getInventory().add(bottle)) player.drop(bottle, false);
                    access.set(other);
                }
                return true;
            }
            return false;
        }

        // Drawing out with a glass bottle needs the merge ability; an empty pot or a locked
        // ability leaves the click unhandled.
        if (other.is(Items.GLASS_BOTTLE)) {
            if (!this.isAbilityUnlocked(stack, merge)) {
                return false;
            }

            PotionContents currentContents = stack.get(DataComponents.POTION_CONTENTS);
            if (currentContents != null && currentContents.hasEffects()) {
                ItemStack potion = new ItemStack(Items.POTION);
                // The whole stored contents, colour included, move into a new potion item and the
                // pot is reset to empty.
                potion.set(DataComponents.POTION_CONTENTS, currentContents);
                potion.set(DataComponents.CUSTOM_NAME, Component.translatable("item.somerelics.pot_of_greed_potion").withStyle(style -> style.withItalic(false)));

                stack.set(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);

                player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.BOTTLE_FILL, SoundSource.PLAYERS, 0.8F, 1.0F);
                // With more than one bottle carried, the cursor takes the filled potion. The
                // remaining bottles, one fewer, are copied into the inventory or dropped.
                if (other.getCount() == 1) {
                    access.set(potion);
                } else {
                    other.shrink(1);
                    ItemStack remainingBottles = other.copy();
                    if (!player.getInventory().add(remainingBottles)) player.drop(remainingBottles, false);
                    access.set(potion);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Merges one effect into the pot and writes a rebuilt POTION_CONTENTS. It returns false,
     * leaving the pot unchanged, only when the stored effect of the same type has a higher
     * amplifier; every other case accepts. Shared by the click handler and the absorb passive.
     */
    public static boolean absorbEffectIntoPot(ItemStack potStack, MobEffectInstance incoming, PotOfGreedItem relic) {
        PotionContents contents = potStack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        List<MobEffectInstance> currentList = new ArrayList<>();
        // Works on copies so the component's own instances are never edited; the result is written
        // back as a new component.
        contents.getAllEffects().forEach(e -> currentList.add(new MobEffectInstance(e)));

        MobEffectInstance existing = null;
        // Only the first entry of the same effect type is merged. When contents are built only
        // through this method, each type appears at most once.
        for (MobEffectInstance e : currentList) {
            if (e.getEffect().equals(incoming.getEffect())) {
                existing = e;
                break;
            }
        }

        if (existing == null) {
            currentList.add(new MobEffectInstance(incoming));
        } else {
            int existingAmp = existing.getAmplifier();
            int incomingAmp = incoming.getAmplifier();

            // A stronger incoming effect replaces the stored one completely, duration included.
            // Stored Speed amplifier 1 at 600 ticks meeting amplifier 2 at 200 ticks ends as
            // amplifier 2 at 200 ticks.
            if (incomingAmp > existingAmp) {
                currentList.remove(existing);
                currentList.add(new MobEffectInstance(incoming));
            } else if (incomingAmp < existingAmp) {
                return false;
            } else {
                // With sublimation, two equal effects fuse into one level higher. Both durations
                // are summed and scaled by retention: 600 + 600 at 0.32 gives 384 ticks at
                // amplifier +1, floored at 20 ticks. Nothing here caps the amplifier.
                if (relic.isAbilityUnlocked(potStack, sublimation)) {
                    double retentionRatio = relic.getStatValue(potStack, sublimation, retention);
                    int combinedDuration = (int)((existing.getDuration() + incoming.getDuration()) * retentionRatio);
                    int newAmp = existingAmp + 1;

                    currentList.remove(existing);
                    currentList.add(new MobEffectInstance(existing.getEffect(), Math.max(20, combinedDuration), newAmp, existing.isAmbient(), existing.isVisible(), existing.showIcon()));
                } else {
                    // Without sublimation, the incoming duration is added after losing the decay
                    // share. At decay 0.45, 600 incoming ticks add 330; at least 1 tick is always
                    // added.
                    double decayRatio = relic.getStatValue(potStack, devour, decay);
                    int addedDuration = (int)(incoming.getDuration() * (1.0D - decayRatio));
                    int newDuration = existing.getDuration() + Math.max(1, addedDuration);

                    currentList.remove(existing);
                    currentList.add(new MobEffectInstance(existing.getEffect(), newDuration, existingAmp, existing.isAmbient(), existing.isVisible(), existing.showIcon()));
                }
            }
        }

        // Colour is recomputed from the merged list; with no base potion the pot's contents are
        // exactly this custom effect list.
        int dynamicColor = PotionContents.getColor(currentList);
        potStack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.of(dynamicColor), List.copyOf(currentList)));
        return true;
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        super.curioTick(slotContext, stack);
        // Worn as a curio, the passives run server-side for players only.
        if (!slotContext.entity().level().isClientSide && slotContext.entity() instanceof Player player) {
            tickPotPassives(player, stack);
        }
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.inventoryTick(stack, level, entity, slotId, isSelected);
        // Carried in the inventory, the same passives run; the deadlines in custom data keep each
        // pass on its own cooldown wherever it is ticked from.
        if (!level.isClientSide && entity instanceof Player player) {
            tickPotPassives(player, stack);
        }
    }

    /**
     * Reads a copy of the custom tag and moves the deadlines on it. The tag is written back once
     * at the end, and only if a deadline moved.
     */
    private void tickPotPassives(Player player, ItemStack stack) {
        long gameTime = player.level().getGameTime();
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        boolean dataChanged = false;

        // Absorb runs only while unlocked and toggled on; extraction below needs only unlocking.
        if (this.isAbilityUnlocked(stack, absorb) && this.isAbilityTicking(stack, absorb)) {
            long nextAbsorb = tag.getLong(TAG_NEXT_ABSORB);
            // The deadline is reset before checking for effects, so a pass that finds nothing
            // still costs a full cooldown. A cooldown of 27 seconds sets the next pass 540 ticks
            // ahead.
            if (gameTime >= nextAbsorb) {
                double cdSec = this.getStatValue(stack, absorb, cooldown);
                tag.putLong(TAG_NEXT_ABSORB, gameTime + (long)(cdSec * 20.0D));
                dataChanged = true;

                Collection<MobEffectInstance> activeEffects = player.getActiveEffects();
                if (!activeEffects.isEmpty()) {
                    List<MobEffectInstance> harmful = new ArrayList<>();
                    List<MobEffectInstance> neutral = new ArrayList<>();
                    List<MobEffectInstance> beneficial = new ArrayList<>();

                    for (MobEffectInstance inst : activeEffects) {
                        // Anything neither harmful nor neutral goes into the beneficial tier.
                        MobEffectCategory category = inst.getEffect().value().getCategory();
                        if (category == MobEffectCategory.HARMFUL) harmful.add(inst);
                        else if (category == MobEffectCategory.NEUTRAL) neutral.add(inst);
                        else beneficial.add(inst);
                    }

                    // The count stat is rounded to whole effects, e.g. 1.8 takes 2.
                    int toTakeCount = (int) MathUtils.round(this.getStatValue(stack, absorb, count), 0);
                    List<MobEffectInstance> targetsToAbsorb = new ArrayList<>();

                    // Picks harmful effects first, then neutral, then beneficial, in random order
                    // within each tier, until the count is reached.
                    Collections.shuffle(harmful);
                    for (MobEffectInstance inst : harmful) {
                        if (targetsToAbsorb.size() < toTakeCount) targetsToAbsorb.add(inst);
                        else break;
                    }
                    if (targetsToAbsorb.size() < toTakeCount) {
                        Collections.shuffle(neutral);
                        for (MobEffectInstance inst : neutral) {
                            if (targetsToAbsorb.size() < toTakeCount) targetsToAbsorb.add(inst);
                            else break;
                        }
                    }
                    if (targetsToAbsorb.size() < toTakeCount) {
                        Collections.shuffle(beneficial);
                        for (MobEffectInstance inst : beneficial) {
                            if (targetsToAbsorb.size() < toTakeCount) targetsToAbsorb.add(inst);
                            else break;
                        }
                    }

                    boolean absorbed = false;
                    // An effect leaves the player only if the pot accepted it; a refused effect,
                    // because the pot holds a stronger one, stays on the player. An accepted one
                    // is removed by type, whatever its remaining duration.
                    for (MobEffectInstance target : targetsToAbsorb) {
                        if (!absorbEffectIntoPot(stack, target, this)) continue;
                        player.removeEffect(target.getEffect());
                        absorbed = true;
                    }

                    if (absorbed) {
                        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.6F, 1.5F);
                    }
                }
            }
        }

        if (this.isAbilityUnlocked(stack, extraction)) {
            long nextExtract = tag.getLong(TAG_NEXT_EXTRACT);
            // Like absorb, the deadline moves even when the pot holds nothing harmful.
            if (gameTime >= nextExtract) {
                double cdSec = this.getStatValue(stack, extraction, cooldown);
                tag.putLong(TAG_NEXT_EXTRACT, gameTime + (long)(cdSec * 20.0D));
                dataChanged = true;

                PotionContents currentContents = stack.get(DataComponents.POTION_CONTENTS);
                if (currentContents != null && currentContents.hasEffects()) {
                    List<MobEffectInstance> currentList = new ArrayList<>();
                    currentContents.getAllEffects().forEach(e -> currentList.add(new MobEffectInstance(e)));

                    // Only harmful stored effects can be purged; beneficial and neutral ones stay.
                    List<MobEffectInstance> harmful = currentList.stream().filter(e -> e.getEffect().value().getCategory() == MobEffectCategory.HARMFUL).collect(Collectors.toList());

                    if (!harmful.isEmpty()) {
                        Collections.shuffle(harmful);
                        // The count is capped by how many harmful effects exist. Shuffling makes
                        // the purged ones a random subset, e.g. count 2 with three harmful entries
                        // removes two of them.
                        int removeTarget = Math.min(harmful.size(), (int) MathUtils.round(this.getStatValue(stack, extraction, count), 0));

                        for (int i = 0; i < removeTarget; i++) {
                            MobEffectInstance toRemove = harmful.get(i);
                            // Removes every stored entry of that effect type, not just the single
                            // instance picked.
                            currentList.removeIf(e -> e.getEffect().equals(toRemove.getEffect()));
                        }

                        // An emptied pot is reset to EMPTY, which stops drinking and the drink
                        // animation; otherwise the colour is recomputed from what is left.
                        if (currentList.isEmpty()) {
                            stack.set(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
                        } else {
                            int dynamicColor = PotionContents.getColor(currentList);
                            stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.of(dynamicColor), List.copyOf(currentList)));
                        }

                        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.BUBBLE_COLUMN_UPWARDS_INSIDE, SoundSource.PLAYERS, 0.5F, 1.2F);
                    }
                }
            }
        }

        // The custom data is replaced only when a deadline moved, not on every tick.
        if (dataChanged) {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Only one pot may be worn as a curio at a time. Equipping passes when none is worn, or
        // when the only worn pot is this very stack, compared by identity. Entities that are not
        // players can never wear one.
        if (!super.canEquip(slotContext, stack)) return false;
        if (slotContext.entity() instanceof Player player) {
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.POT_OF_GREED.get());
            return stackList.isEmpty() || (stackList.size() == 1 && stackList.get(0) == stack);
        }
        return false;
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // Right-clicking never equips the pot into a curio slot; right-click is handled by use()
        // instead.
        return false;
    }
}
