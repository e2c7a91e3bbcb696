/*
 * Defines a single-stack relic book that collects enchantments and passes them on, with its
 * behaviour gated by relic abilities. Holding use for 60 ticks with three lapis in the offhand and
 * level 30 or more (skipped in creative) rolls enchantments onto the book, keeping only levels
 * higher than those it already has. A tier number kept in the stack's custom data is shown as a
 * Roman numeral after the name and, with the advanced ability, lets enchantments exceed their
 * normal maximum. The nested handlers build anvil results for renaming, merging two books, pulling
 * enchantments from an item into the book and pushing the book's enchantments onto an item. When
 * the result is taken, they put a modified copy of the consumed right-hand stack back.
 */
package com.ts.somerelics.item;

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
import it.hurts.sskirillss.relics.utils.MathUtils;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.player.AnvilRepairEvent;

import top.theillusivec4.curios.api.SlotContext;

public class BookOfWisdomItem extends RelicItem {
    /**
     * Ability and stat ids that key the relic data built below and every isAbilityUnlocked and
     * getStatValue lookup, so changing one breaks those lookups.
     */
    public static final String growing_up = "growing_up";
    public static final String incorporate = "incorporate";
    public static final String study = "study";
    public static final String practice = "practice";
    public static final String advanced = "advanced";
    public static final String bonus = "bonus";
    public static final String penalty = "penalty";
    /**
     * Custom-data key for the book's tier; an absent key reads as 0, which every caller treats as
     * untiered.
     */
    public static final String TAG_WISDOM_TIER = "somerelics:wisdom_tier";

    /**
     * The book starts with an empty enchantments component rather than none, so a fresh book reads
     * as an empty set wherever the component is read.
     */
    public BookOfWisdomItem() {
        super(new Item.Properties()
                .stacksTo(1)
                .rarity(Rarity.EPIC)
                .component(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // Relic leveling goes to 25 with initialCost 150 and step 100. Each study upgrade adds 0.6
        // to bonus and subtracts 0.0076 from penalty, so 25 upgrades shift them by +15 and -0.19.
        // Bonus is shown as a whole number and penalty to two decimals. growing_up and incorporate
        // set no requiredLevel, while study, practice and advanced set 5, 20 and 25.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(growing_up)
                                .maxLevel(1)
                                .build())
                        .ability(AbilityData.builder(incorporate)
                                .maxLevel(1)
                                .build())
                        .ability(AbilityData.builder(study)
                                .maxLevel(25)
                                .requiredLevel(5)
                                .stat(StatData.builder(bonus)
                                        .initialValue(3.0D, 5.0D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.6D)
                                        .formatValue(value -> (int) MathUtils.round(value, 0))
                                        .build())
                                .stat(StatData.builder(penalty)
                                        .initialValue(0.4D, 0.2D)
                                        .upgradeModifier(UpgradeOperation.ADD, -0.0076D)
                                        .formatValue(value -> MathUtils.round(value, 2))
                                        .build())
                                .build())
                        .ability(AbilityData.builder(practice)
                                .maxLevel(1)
                                .requiredLevel(20)
                                .build())
                        .ability(AbilityData.builder(advanced)
                                .maxLevel(1)
                                .requiredLevel(25)
                                .build())
                        .build())
                .leveling(LevelingData.builder()
                        .initialCost(150)
                        .maxLevel(25)
                        .step(100)
                        .build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFF0A001F)
                                .borderBottom(0xFF240061)
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFF0A001F)
                                .endColor(0x00240061)
                                .build())
                        .build())
                .loot(LootData.builder()
                        .entry(LootEntries.AQUATIC)
                        .build())
                .build();
    }

    @Override
    public Component getName(ItemStack stack) {
        // A tiered book gets its translated name plus a numeral; tier 3 shows the base name
        // followed by " III". Tier 0 or below falls back to the parent name. The anvil handler
        // adds numerals to custom names separately.
        int tier = getWisdomTier(stack);
        if (tier <= 0) {
            return super.getName(stack);
        }
        return Component.translatable(getDescriptionId(stack)).append(" " + toRoman(tier));
    }

    public static int getWisdomTier(ItemStack stack) {
        // Reads from a copy of the custom-data tag, so a missing component or key gives 0.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt(TAG_WISDOM_TIER);
    }

    public static void setWisdomTier(ItemStack stack, int tier) {
        // CustomData.update rewrites only this key and keeps any other custom data on the stack.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(TAG_WISDOM_TIER, tier));
    }

    /**
     * Greedy subtraction from the largest value down. For 14, X leaves 4, which then matches IV,
     * giving "XIV". Zero and negatives give an empty string, so callers check tier > 0 before
     * appending.
     */
    public static String toRoman(int num) {
        if (num <= 0) {
            return "";
        }

        int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
        String[] roman = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            while (num >= values[i]) {
                num -= values[i];
                sb.append(roman[i]);
            }
        }
        return sb.toString();
    }

    public static String stripRomanSuffix(String str) {
        if (str == null || str.isBlank()) {
            return "";
        }
        // Removes one trailing word made only of Roman capitals, with the whitespace before it. A
        // typed "Tome IV" becomes "Tome" before the current tier is appended, so names don't
        // collect two numerals. A trailing word such as "MIX" also matches. A name that is only
        // "IV" stays, because the pattern needs whitespace before the word.
        return str.replaceAll("\\s+[IVXLCDM]+$", "").trim();
    }

    /**
     * Prefers applied enchantments and falls back to stored ones, so both gear and enchanted books
     * can serve as sources. A stack with neither, or with both empty, yields the shared empty set.
     */
    public static ItemEnchantments getItemEnchantments(ItemStack stack) {
        ItemEnchantments enchs = stack.get(DataComponents.ENCHANTMENTS);
        if (enchs != null && !enchs.isEmpty()) {
            return enchs;
        }
        enchs = stack.get(DataComponents.STORED_ENCHANTMENTS);
        if (enchs != null && !enchs.isEmpty()) {
            return enchs;
        }
        return ItemEnchantments.EMPTY;
    }

    /**
     * Experience points to go from this level to the next, in three bands. For example, level 10
     * needs 27, level 20 needs 62 and level 31 needs 121.
     */
    public static int getXpNeededForLevel(int level) {
        if (level >= 30) {
            return 112 + (level - 30) * 9;
        }
        if (level >= 15) {
            return 37 + (level - 15) * 5;
        }
        return 7 + level * 2;
    }

    /**
     * Sums the per-level costs over the half-open range from startLevel to endLevel. For 27 to 30
     * this is 97 + 102 + 107 = 306. The sum is 0 when start is not below end.
     */
    public static int getXpNeededBetween(int startLevel, int endLevel) {
        int total = 0;
        for (int i = startLevel; i < endLevel; i++) {
            total += getXpNeededForLevel(i);
        }
        return total;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // The 60-tick hold that onUseTick measures its elapsed ticks against.
        return 60;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Without study unlocked, using the book does nothing and the interaction passes on.
        if (!isAbilityUnlocked(stack, study)) {
            return InteractionResultHolder.pass(stack);
        }

        // Creative players skip both requirements. onUseTick and finishUsingItem repeat the same
        // checks because the offhand or level can change during the hold. Warnings are sent only
        // from the client-side call, since use runs on both sides.
        if (!player.getAbilities().instabuild) {
            ItemStack offhand = player.getOffhandItem();
            if (!offhand.is(Items.LAPIS_LAZULI) || offhand.getCount() < 3) {
                if (level.isClientSide()) {
                    player.displayClientMessage(Component.translatable("message.somerelics.book_of_wisdom.need_lapis").withStyle(ChatFormatting.RED), true);
                }
                return InteractionResultHolder.fail(stack);
            }
            if (player.experienceLevel < 30) {
                if (level.isClientSide()) {
                    player.displayClientMessage(Component.translatable("message.somerelics.book_of_wisdom.need_level_30").withStyle(ChatFormatting.RED), true);
                }
                return InteractionResultHolder.fail(stack);
            }
        }

        // Only starts the hold; the cost and the enchantment roll happen in finishUsingItem.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        if (!(livingEntity instanceof Player player)) {
            return;
        }

        if (!player.getAbilities().instabuild) {
            ItemStack offhand = player.getOffhandItem();
            // Ends the hold early once the lapis or the level requirement fails mid-use.
            if (!offhand.is(Items.LAPIS_LAZULI) || offhand.getCount() < 3 || player.experienceLevel < 30) {
                player.stopUsingItem();
                return;
            }
        }

        // Small burst each tick, sent only from the server level.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.ENCHANT,
                    player.getX(), player.getY() + 1.2D, player.getZ(),
                    2, 0.25D, 0.25D, 0.25D, 0.05D);
        }

        // The remaining duration counts down from 60, so elapsed 20 and 40 are the one-third and
        // two-thirds marks. Each mark plays a sound and a larger burst.
        int elapsed = getUseDuration(stack, player) - remainingUseDuration;
        if (elapsed == 20) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.8F, 0.8F);
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.ENCHANT,
                        player.getX(), player.getY() + 1.2D, player.getZ(),
                        8, 0.3D, 0.3D, 0.3D, 0.1D);
            }
        } else if (elapsed == 40) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.9F, 1.1F);
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.ENCHANT,
                        player.getX(), player.getY() + 1.2D, player.getZ(),
                        16, 0.35D, 0.35D, 0.35D, 0.15D);
            }
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!(entity instanceof Player player)) {
            return stack;
        }

        // Rechecks study and the resources because this is where the cost is actually paid.
        if (!isAbilityUnlocked(stack, study)) {
            return stack;
        }

        if (!player.getAbilities().instabuild) {
            ItemStack offhand = player.getOffhandItem();
            if (!offhand.is(Items.LAPIS_LAZULI) || offhand.getCount() < 3 || player.experienceLevel < 30) {
                return stack;
            }
            // Three lapis are taken only after every check has passed.
            offhand.shrink(3);

            // Costs the experience points of three levels (27 to 30)
            int dynamicXpCost = getXpNeededBetween(27, 30);
            // A negative amount removes that many points (306 here) rather than whole levels.
            player.giveExperiencePoints(-dynamicXpCost);
        }

        // Enchant power falls as the book carries more levels. Bonus 5, penalty 0.4 and 10 total
        // levels give 30 + 5 - 4 = 31. With 100 levels the sum would be -5, which is clamped to 1.
        int totalLevels = getTotalEnchantmentLevels(stack);
        double bonusVal = getStatValue(stack, study, bonus);
        double penaltyVal = getStatValue(stack, study, penalty);

        int enchantPower = Math.max(1, (int) MathUtils.round(30.0D + bonusVal - (totalLevels * penaltyVal), 0));
        
        // The roll and the write happen on the server only; the client-side call just returns the
        // stack.
        if (!level.isClientSide() && level instanceof ServerLevel serverLevel) {
            HolderLookup.RegistryLookup<Enchantment> enchLookup = serverLevel.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            // allowCurse is true while practice is locked. Once practice unlocks, curses are kept
            // out of both the normal roll and the treasure roll.
            boolean allowCurse = !isAbilityUnlocked(stack, practice);
            List<Holder<Enchantment>> allEnchants = enchLookup.listElements()
                    .map(ref -> (Holder<Enchantment>) ref)
                    .toList();
            Stream<Holder<Enchantment>> candidates = allEnchants.stream()
                    .filter(h -> allowCurse || !h.is(EnchantmentTags.CURSE));
                    
            // Rolls as if enchanting a plain book at enchantPower, drawing only from the filtered
            // candidates. The result is copied into an ArrayList so a treasure entry can be
            // appended.
            List<EnchantmentInstance> selected = new ArrayList<>(
                    EnchantmentHelper.selectEnchantment(
                                    player.getRandom(),
                                    new ItemStack(Items.BOOK),
                                    enchantPower,
                                    candidates));
            
            List<Holder<Enchantment>> treasures = allEnchants.stream()
                    .filter(h -> h.is(EnchantmentTags.TREASURE))
                    .filter(h -> allowCurse || !h.is(EnchantmentTags.CURSE))
                    .toList();
                    
            // With probability 0.65, and only if a treasure enchantment passes the curse filter,
            // one is picked uniformly and given a level uniform from 1 to its max.
            if (!treasures.isEmpty() && player.getRandom().nextFloat() < 0.65f) {
                Holder<Enchantment> rolled = treasures.get(player.getRandom().nextInt(treasures.size()));
                int lvl = Math.min(rolled.value().getMaxLevel(), player.getRandom().nextInt(rolled.value().getMaxLevel()) + 1);
                selected.add(new EnchantmentInstance(rolled, lvl));
            }
            
            ItemEnchantments currentEnchs = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(currentEnchs);
            
            // The merge only raises levels: a rolled level at or below the book's current level is
            // dropped, so repeated use never lowers one. The curse check repeats the filter over
            // the whole selected list.
            for (EnchantmentInstance inst : selected) {
                if (!allowCurse && inst.enchantment.is(EnchantmentTags.CURSE)) continue;
                
                int currentLvl = mutable.getLevel(inst.enchantment);
                if (inst.level > currentLvl) {
                    mutable.set(inst.enchantment, inst.level);
                }
            }
            
            stack.set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
            
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.0F, 1.4F);
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.5F, 1.2F);
            serverLevel.sendParticles(ParticleTypes.ENCHANT,
                    player.getX(), player.getY() + 1.2D, player.getZ(),
                    45, 0.5D, 0.6D, 0.5D, 0.2D);
        }

        return stack;
    }

    /**
     * Each entry counts as at least 1, so an entry stored at level 0 or below still adds to the
     * penalty. Sharpness 5 plus Mending 1 gives 6.
     */
    public static int getTotalEnchantmentLevels(ItemStack stack) {
        int sum = 0;
        ItemEnchantments enchs = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchs.entrySet()) {
            sum += Math.max(1, entry.getIntValue());
        }
        return sum;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The glint shows only when applied enchantments exist, so a fresh book with the empty
        // default has none.
        ItemEnchantments enchs = stack.get(DataComponents.ENCHANTMENTS);
        return enchs != null && !enchs.isEmpty();
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.inventoryTick(stack, level, entity, slotId, isSelected);
        if (level.isClientSide()) return;

        // Once practice is unlocked, any curse on the book is removed on each server inventory
        // tick. The component is rewritten only when a curse is found, so a book without curses is
        // left untouched.
        if (isAbilityUnlocked(stack, practice)) {
            ItemEnchantments enchs = stack.get(DataComponents.ENCHANTMENTS);
            if (enchs != null && !enchs.isEmpty()) {
                boolean hasCurse = false;
                for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchs.entrySet()) {
                    if (entry.getKey().is(EnchantmentTags.CURSE)) {
                        hasCurse = true;
                        break;
                    }
                }
                if (hasCurse) {
                    ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(enchs);
                    mutable.removeIf(h -> h.is(EnchantmentTags.CURSE));
                    stack.set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
                }
            }
        }
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // The book is refused by every curio slot.
        return false;
    }


    /**
     * onAnvilUpdate sets the preview output and cost. onAnvilRepair runs when the result is taken
     * and returns a modified copy of the consumed right-hand stack.
     */
    @EventBusSubscriber
    public static class WisdomBookEvents {

        @SubscribeEvent
        public static void onAnvilUpdate(AnvilUpdateEvent event) {
            ItemStack left = event.getLeft();
            ItemStack right = event.getRight();
            
            // No output is set here, so the anvil's own handling applies.
            if (left.isEmpty()) return;

            // A lone book in the left slot is handled as a rename.
            if (left.getItem() instanceof BookOfWisdomItem && right.isEmpty()) {
                String nameInput = event.getName();
                int tier = BookOfWisdomItem.getWisdomTier(left);
                if (nameInput == null) return;

                // A blank name clears an existing custom name for 1 level; a book without a custom
                // name gets no output.
                if (nameInput.isBlank()) {
                    if (left.has(DataComponents.CUSTOM_NAME)) {
                        ItemStack output = left.copy();
                        output.remove(DataComponents.CUSTOM_NAME);
                        event.setOutput(output);
                        event.setCost(1);
                    }
                    return;
                }

                ItemStack output = left.copy();
                // The numeral follows the book's tier: typing "Grimoire II" on a tier 3 book
                // yields "Grimoire III".
                if (tier > 0) {
                    String baseName = BookOfWisdomItem.stripRomanSuffix(nameInput.trim());
                    output.set(DataComponents.CUSTOM_NAME,
                            Component.literal(baseName + " " + BookOfWisdomItem.toRoman(tier)));
                } else {
                    output.set(DataComponents.CUSTOM_NAME,
                            Component.literal(nameInput.trim()));
                }
                event.setOutput(output);
                event.setCost(1);
                return;
            }

            if (right.isEmpty()) return;

            boolean leftIsBook = left.getItem() instanceof BookOfWisdomItem;
            boolean rightIsBook = right.getItem() instanceof BookOfWisdomItem;

            if (leftIsBook && rightIsBook) {
                BookOfWisdomItem leftRelic = (BookOfWisdomItem) left.getItem();

                int leftTier = BookOfWisdomItem.getWisdomTier(left);
                int rightTier = BookOfWisdomItem.getWisdomTier(right);
                boolean sameTier = leftTier == rightTier;

                // Growing needs growing_up on the left book and equal tiers. Advancing needs
                // advanced on either book.
                boolean canGrow = leftRelic.isAbilityUnlocked(left, growing_up) && sameTier;
                boolean canAdvance = leftRelic.isAbilityUnlocked(left, advanced)
                        || leftRelic.isAbilityUnlocked(right, advanced);

                if (!canGrow && !canAdvance) return;

                ItemStack output = left.copy();
                output.setCount(1);

                // Two tier 2 books that can grow give tier 3. A tier 1 and a tier 3 book that can
                // only advance give tier 3.
                int nextTier = canGrow ? (leftTier + 1) : Math.max(leftTier, rightTier);
                BookOfWisdomItem.setWisdomTier(output, nextTier);

                ItemEnchantments leftEnchs = left.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
                ItemEnchantments rightEnchs = right.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
                ItemEnchantments.Mutable mergedEnchs = new ItemEnchantments.Mutable(leftEnchs);

                // Growth alone counts as a change, so two equal-tier books give a result even when
                // no enchantment level rises. Otherwise at least one level must rise.
                boolean changed = canGrow;
                for (Object2IntMap.Entry<Holder<Enchantment>> entry : rightEnchs.entrySet()) {
                    Holder<Enchantment> ench = entry.getKey();
                    int incomingLvl = entry.getIntValue();

                    int existingLvl = mergedEnchs.getLevel(ench);
                    int maxLvl = ench.value().getMaxLevel();
                    // When advancing, multi-level enchantments may exceed their max by the new
                    // tier, so Sharpness (max 5) at tier 2 caps at 7; single-level ones stay at
                    // their max. Equal non-zero levels combine one higher (4 + 4 gives 5);
                    // otherwise the higher level is kept. Both stay within the cap.
                    int cap = canAdvance && maxLvl > 1 ? maxLvl + nextTier : maxLvl;
                    int finalLvl;
                    if (existingLvl == incomingLvl && existingLvl > 0) {
                        finalLvl = Math.min(cap, existingLvl + 1);
                    } else {
                        finalLvl = Math.min(cap, Math.max(existingLvl, incomingLvl));
                    }

                    if (finalLvl > existingLvl) {
                        mergedEnchs.set(ench, finalLvl);
                        changed = true;
                    }
                }

                if (!changed) return;
                output.set(DataComponents.ENCHANTMENTS, mergedEnchs.toImmutable());

                // A typed name wins. Failing that, the left book's custom name is renumbered.
                // Failing both, the custom name is removed so getName supplies the numeral.
                String nameInput = event.getName();
                if (nameInput != null && !nameInput.isBlank()) {
                    String baseName = BookOfWisdomItem.stripRomanSuffix(nameInput.trim());
                    output.set(DataComponents.CUSTOM_NAME,
                            Component.literal(nextTier > 0
                                    ? baseName + " " + BookOfWisdomItem.toRoman(nextTier)
                                    : baseName));
                } else if (left.has(DataComponents.CUSTOM_NAME)) {
                    String existingCustom = left.get(DataComponents.CUSTOM_NAME).getString();
                    String baseName = BookOfWisdomItem.stripRomanSuffix(existingCustom);
                    output.set(DataComponents.CUSTOM_NAME,
                            Component.literal(nextTier > 0
                                    ? baseName + " " + BookOfWisdomItem.toRoman(nextTier)
                                    : baseName));
                } else {
                    output.remove(DataComponents.CUSTOM_NAME);
                }

                event.setOutput(output);
                // Cost rises with tier as (nextTier + 1) x 2, so tier 3 costs 8 levels; one
                // right-hand book is consumed.
                event.setCost(Math.max(1, (nextTier + 1) * 2));
                event.setMaterialCost(1);
                return;
            }

            if (leftIsBook && !rightIsBook) {
                BookOfWisdomItem relic = (BookOfWisdomItem) left.getItem();
                // Pulling enchantments from another item requires incorporate on the book.
                if (!relic.isAbilityUnlocked(left, incorporate)) return;

                ItemEnchantments targetEnchs = BookOfWisdomItem.getItemEnchantments(right);
                if (targetEnchs.isEmpty()) return;

                // Here allowCurse means practice is unlocked, the opposite sense to
                // finishUsingItem. With practice locked, curses are skipped. Once it is unlocked,
                // curses count as absorbed but are not written into the book, and onAnvilRepair
                // then strips them from the item.
                boolean allowCurse = relic.isAbilityUnlocked(left, practice);

                boolean canAdvance = relic.isAbilityUnlocked(left, advanced);
                int bookTier = BookOfWisdomItem.getWisdomTier(left);

                ItemEnchantments bookEnchs = left.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
                ItemEnchantments.Mutable mergedEnchs = new ItemEnchantments.Mutable(bookEnchs);
                
                boolean absorbedAny = false;
                int totalCost = 0;
                for (Object2IntMap.Entry<Holder<Enchantment>> entry : targetEnchs.entrySet()) {
                    Holder<Enchantment> ench = entry.getKey();
                    boolean isCurse = ench.is(EnchantmentTags.CURSE);
                    
                    if (isCurse && !allowCurse) continue;

                    if (!isCurse) {
                        int existingLvl = mergedEnchs.getLevel(ench);
                        int incomingLvl = entry.getIntValue();
                        int maxLvl = ench.value().getMaxLevel();
                        // Same cap and combining rules as book-on-book, using the book's current
                        // tier.
                        int cap = canAdvance && maxLvl > 1 ? maxLvl + bookTier : maxLvl;
                        int finalLvl;
                        if (existingLvl == incomingLvl && existingLvl > 0) {
                            finalLvl = Math.min(cap, existingLvl + 1);
                        } else {
                            finalLvl = Math.min(cap, Math.max(existingLvl, incomingLvl));
                        }

                        if (finalLvl > existingLvl) {
                            mergedEnchs.set(ench, finalLvl);
                            // Each raised level adds twice its value, and the total is halved
                            // below. Absorbing Sharpness 3 and Unbreaking 2 into an empty book
                            // costs (6 + 4) / 2 = 5 levels.
                            totalCost += finalLvl * 2;
                        }
                    }
                    // Set for every entry not skipped, even one that raises nothing, so the output
                    // may match the book apart from a typed name.
                    absorbedAny = true;
                }

                if (!absorbedAny) return;

                ItemStack output = left.copy();
                output.set(DataComponents.ENCHANTMENTS, mergedEnchs.toImmutable());
                
                String nameInput = event.getName();
                // Only a typed name is applied; otherwise the book keeps whatever name the copy
                // carried.
                if (nameInput != null && !nameInput.isBlank()) {
                    String baseName = BookOfWisdomItem.stripRomanSuffix(nameInput.trim());
                    output.set(DataComponents.CUSTOM_NAME,
                            Component.literal(bookTier > 0
                                    ? baseName + " " + BookOfWisdomItem.toRoman(bookTier)
                                    : baseName));
                }

                event.setOutput(output);
                event.setCost(Math.max(1, totalCost / 2));
                event.setMaterialCost(1);
                return;
            }

            if (!leftIsBook && rightIsBook) {
                ItemStack book = right;
                ItemStack target = left;
                
                ItemEnchantments bookEnchs = book.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
                ItemEnchantments targetEnchs = BookOfWisdomItem.getItemEnchantments(target);
                // A book with no enchantments offers nothing to apply.
                if (bookEnchs.isEmpty()) return;

                ItemEnchantments.Mutable resultEnchs = new ItemEnchantments.Mutable(targetEnchs);
                boolean appliedAny = false;
                int totalCost = 0;

                for (Object2IntMap.Entry<Holder<Enchantment>> entry : bookEnchs.entrySet()) {
                    Holder<Enchantment> ench = entry.getKey();
                    int incomingLvl = entry.getIntValue();
                    
                    // Enchantments that can't apply to the target are skipped, except that an
                    // enchanted-book target accepts all of them.
                    if (!ench.value().canEnchant(target) && !target.is(Items.ENCHANTED_BOOK)) continue;

                    int currentLvl = targetEnchs.getLevel(ench);
                    int maxLvl = ench.value().getMaxLevel();
                    
                    int finalLvl;
                    // A higher incoming level replaces the current one. An equal level goes up
                    // one, but only up to the normal max, with no tier cap here. A lower level
                    // leaves the current one. Sharpness 4 onto Sharpness 4 gives 5 and costs 10; a
                    // book with Sharpness 7 onto Sharpness 5 gives 7 and costs 14.
                    if (incomingLvl > currentLvl) {
                        finalLvl = incomingLvl;
                    } else if (currentLvl == incomingLvl) {
                        finalLvl = Math.max(currentLvl, Math.min(maxLvl, currentLvl + 1));
                    } else {
                        finalLvl = currentLvl;
                    }

                    if (finalLvl > currentLvl) {
                        resultEnchs.set(ench, finalLvl);
                        appliedAny = true;
                        totalCost += finalLvl * 2;
                    }
                }

                if (appliedAny) {
                    ItemStack result = target.copy();
                    // On an enchanted book the result lives in the stored set, and the applied
                    // component is removed.
                    if (target.is(Items.ENCHANTED_BOOK)) {
                        result.set(DataComponents.STORED_ENCHANTMENTS, resultEnchs.toImmutable());
                        result.remove(DataComponents.ENCHANTMENTS);
                    } else {
                        result.set(DataComponents.ENCHANTMENTS, resultEnchs.toImmutable());
                    }
                    String nameInput = event.getName();
                    if (nameInput != null && !nameInput.isBlank()) {
                        // The typed name is used as entered, with no numeral handling.
                        result.set(DataComponents.CUSTOM_NAME, Component.literal(nameInput));
                    }
                    
                    event.setOutput(result);
                    // Unlike absorbing, the full cost is charged, without halving.
                    event.setCost(Math.max(1, totalCost));
                    event.setMaterialCost(1);
                }
            }
        }

        @SubscribeEvent
        public static void onAnvilRepair(AnvilRepairEvent event) {
            ItemStack left = event.getLeft();
            ItemStack right = event.getRight();
            Player player = event.getEntity();

            // Acts only on the server and only while an anvil menu is open; the delayed task
            // compares against that same menu.
            if (player.level().isClientSide() || !(player.containerMenu instanceof AnvilMenu menu)) return;

            boolean leftIsBook = left.getItem() instanceof BookOfWisdomItem;
            boolean rightIsBook = right.getItem() instanceof BookOfWisdomItem;

            // The consumed right-hand stack is put back on the next server tick, after the anvil has taken it
            if (!leftIsBook && rightIsBook) {
                // The book used on an item comes back as one copy with its enchantments emptied,
                // keeping its tier and name.
                ItemStack bookReturn = right.copy();
                bookReturn.setCount(1);
                bookReturn.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
                player.getServer().tell(new TickTask(player.getServer().getTickCount(), () -> {
                    // If the anvil is still open, the stack goes back into the right-hand slot.
                    // Otherwise it goes to the inventory, or is dropped at the player when the
                    // inventory is full.
                    if (player.containerMenu == menu) {
                        menu.getSlot(1).set(bookReturn);
                        menu.broadcastChanges();
                    } else if (!player.getInventory().add(bookReturn)) {
                        player.drop(bookReturn, false);
                    }
                }));
            }
            else if (leftIsBook && !rightIsBook) {
                BookOfWisdomItem relic = (BookOfWisdomItem) left.getItem();
                boolean allowCurse = relic.isAbilityUnlocked(left, practice);
                
                ItemEnchantments targetEnchs = BookOfWisdomItem.getItemEnchantments(right);
                ItemEnchantments.Mutable remainingEnchs = new ItemEnchantments.Mutable(targetEnchs);
                
                // The item absorbed into the book comes back with every enchantment removed once
                // practice is unlocked. Before that, only its curses remain, matching what
                // onAnvilUpdate absorbed.
                if (allowCurse) {
                    remainingEnchs.removeIf(h -> true);
                } else {
                    remainingEnchs.removeIf(h -> !h.is(EnchantmentTags.CURSE));
                }

                ItemStack cleanedRight;
                // An enchanted book with nothing left becomes a plain book. Other items keep their
                // type with a count of 1.
                if (right.is(Items.ENCHANTED_BOOK) && remainingEnchs.toImmutable().isEmpty()) {
                    cleanedRight = new ItemStack(Items.BOOK);
                } else {
                    cleanedRight = right.copy();
                    cleanedRight.setCount(1);
                    if (cleanedRight.is(Items.ENCHANTED_BOOK)) {
                        cleanedRight.set(DataComponents.STORED_ENCHANTMENTS, remainingEnchs.toImmutable());
                    } else {
                        cleanedRight.set(DataComponents.ENCHANTMENTS, remainingEnchs.toImmutable());
                    }
                }
                
                // Uses the same return path as the book case above: back to the slot, else to the
                // inventory, else dropped.
                player.getServer().tell(new TickTask(player.getServer().getTickCount(), () -> {
                    if (player.containerMenu == menu) {
                        menu.getSlot(1).set(cleanedRight);
                        menu.broadcastChanges();
                    } else if (!player.getInventory().add(cleanedRight)) {
                        player.drop(cleanedRight, false);
                    }
                }));
            }
        }
    }

}
