/*
 * Defines a curio relic, limited to one per player, that keeps a list of distinct damage type ids
 * in its stack's custom data and uses that list in a damage handler. When the wearer is hit, the
 * hit's type is recorded and the amount is raised by the truth ability's vulnerability stat. When
 * the wearer is the attacker, the type is also recorded. Once the cholera ability is unlocked, the
 * original hit is canceled and replaced by one hit per recorded type, each carrying an equal share
 * of the amount. A thread-local flag is raised while those replacement hits are dealt, so the
 * handler ignores them instead of recursing.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.Somerelics;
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

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public class CrimeItem extends RelicItem {

    /**
     * Custom data key holding a list of string tags, one per damage type id such as a namespaced
     * resource location string.
     */
    public static final String TAG_RECORDED_TYPES = "somerelics:recorded_damage_types";
    /**
     * Ability and stat ids shared by the relic data builder and the lookups in the damage handler,
     * so both places must use the same strings.
     */
    public static final String truth = "truth";
    public static final String vulnerability = "vulnerability";
    public static final String cholera = "cholera";

    // Set while the split damage is dealt, so the damage handler does not react to its own hits
    private static final ThreadLocal<Boolean> IS_SPLITTING_DAMAGE = ThreadLocal.withInitial(() -> false);

    /**
     * Stacks to one and uses epic rarity.
     */
    public CrimeItem() {
        super(new Item.Properties()
                .stacksTo(1)
                .rarity(Rarity.EPIC)
        );
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // Truth has up to five levels, and each upgrade adds -0.05 to vulnerability, so the
        // penalty shrinks as the ability is leveled. The value is displayed as a percentage: 0.55
        // shows as 55.0. Cholera has a single level and requires level 3. The relic levels up to
        // 5, starting at a cost of 300 and stepping by 100.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(truth)
                                .maxLevel(5)
                                .stat(StatData.builder(vulnerability)
                                        .initialValue(0.7D, 0.55D)
                                        .upgradeModifier(UpgradeOperation.ADD, -0.05D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build()
                                )
                                .build()
                        )
                        .ability(AbilityData.builder(cholera)
                                .requiredLevel(3)
                                .maxLevel(1)
                                .build()
                        )
                        .build()
                )
                .leveling(LevelingData.builder()
                        .initialCost(300)
                        .maxLevel(5)
                        .step(100)
                        .build()
                )
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder().borderTop(0xFF410063).borderBottom(0xFF1A0029).build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFF410063)
                                .endColor(0x1A0029)
                                .build()
                        )
                        .build())
                .loot(LootData.builder()
                        .entry(LootEntries.THE_END)
                        .build()
                )
                .build();
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext level, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, level, tooltipComponents, tooltipFlag);
        // Shows how many distinct damage types the stack has recorded.
        int count = getRecordedTypes(stack).size();
        tooltipComponents.add(Component.translatable("tooltip.somerelics.crime.recorded_count", count)
                .withStyle(ChatFormatting.DARK_RED));
    }

    /**
     * Works on a copy of the custom data, so changing the returned set never touches the stack. A
     * missing key, or a key holding a non-list, gives an empty set. It is a HashSet, so iteration
     * order is not the order of recording.
     */
    public static Set<String> getRecordedTypes(ItemStack stack) {
        Set<String> types = new HashSet<>();
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();

        if (tag.contains(TAG_RECORDED_TYPES, Tag.TAG_LIST)) {
            ListTag list = tag.getList(TAG_RECORDED_TYPES, Tag.TAG_STRING);
            for (int i = 0; i < list.size(); i++) {
                types.add(list.getString(i));
            }
        }
        return types;
    }

    /**
     * Null or empty ids are ignored.
     */
    public static void addRecordedType(Player player, ItemStack stack, String damageTypeId) {
        if (damageTypeId == null || damageTypeId.isEmpty()) {
            return;
        }

        // The early return inside this lambda only skips the write when the id is already present,
        // which keeps the list free of duplicates. The curio slot update below still runs.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            ListTag list = tag.contains(TAG_RECORDED_TYPES, Tag.TAG_LIST)
                    ? tag.getList(TAG_RECORDED_TYPES, Tag.TAG_STRING)
                    : new ListTag();
            for (int i = 0; i < list.size(); i++) {
                if (list.getString(i).equals(damageTypeId)) return;
            }
            list.add(StringTag.valueOf(damageTypeId));
            // Needed when the list was newly created, because it is not attached to the tag until
            // it is put.
            tag.put(TAG_RECORDED_TYPES, list);
        });

        // Writes this stack back into every Curios slot that holds this item type, using each
        // slot's identifier and index.
        CuriosApi.getCuriosInventory(player).ifPresent(inv -> {
            inv.findCurios(ModItems.CRIME.get()).forEach(slot -> {
                ICurioStacksHandler handler = inv.getCurios().get(slot.slotContext().identifier());
                if (handler != null) {
                    handler.getStacks().setStackInSlot(slot.slotContext().index(), stack);
                }
            });
        });
    }

    /**
     * Equipping is allowed only if no copy is worn, or if the single worn copy is this very stack
     * instance (reference comparison). Non-player entities can never equip it.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        if (!super.canEquip(slotContext, stack)) return false;
        if (slotContext.entity() instanceof Player player) {
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.CRIME.get());
            return stackList.isEmpty() || (stackList.size() == 1 && stackList.get(0) == stack);
        }
        return false;
    }

    public static class CrimeEvent {

        public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
            // Skips the replacement hits dealt below while the flag is set on this thread.
            if (IS_SPLITTING_DAMAGE.get()) return;

            DamageSource source = event.getSource();
            // The damage type's registry id as a string, or null when the type holder has no key.
            String damageTypeId = source.typeHolder()
                    .unwrapKey()
                    .map(key -> key.location().toString())
                    .orElse(null);

            // Victim side: only the first equipped copy is used.
            if (event.getEntity() instanceof Player player) {
                List<ItemStack> equipped = EntityUtils.findEquippedCurios(player, ModItems.CRIME.get());
                if (!equipped.isEmpty()) {
                    ItemStack stack = equipped.get(0);
                    CrimeItem relic = (CrimeItem) stack.getItem();

                    if (damageTypeId != null) {
                        addRecordedType(player, stack, damageTypeId);
                    }

                    double vulnerabilityBonus = relic.getStatValue(stack, CrimeItem.truth, CrimeItem.vulnerability);
                    // Multiplies by one plus the stat. For example, with a stat of 0.55, 10 damage
                    // becomes 15.5.
                    event.setAmount(event.getAmount() * (1.0F + (float) vulnerabilityBonus));
                }
            }

            // Attacker side runs after the victim side, so when both players wear the relic, the
            // amount here already includes the victim's vulnerability.
            if (source.getEntity() instanceof Player attacker) {
                List<ItemStack> equipped = EntityUtils.findEquippedCurios(attacker, ModItems.CRIME.get());
                if (!equipped.isEmpty()) {
                    ItemStack stack = equipped.get(0);
                    CrimeItem relic = (CrimeItem) stack.getItem();

                    if (damageTypeId != null) {
                        addRecordedType(attacker, stack, damageTypeId);
                    }

                    if (relic.isAbilityUnlocked(stack, CrimeItem.cholera)) {
                        Set<String> recordedTypes = getRecordedTypes(stack);
                        // Returns only if nothing has been recorded, which can happen when this
                        // hit's type had no id.
                        if (recordedTypes.isEmpty()) return;

                        LivingEntity victim = event.getEntity();
                        Level level = attacker.level();

                        // For example, 12 damage over 4 recorded types gives 3 per hit. 2 damage
                        // over 5 types gives 0.4, which is raised to 1, so the total dealt (5) can
                        // exceed the original amount.
                        float splitDamage = Math.max(1.0F, event.getAmount() / recordedTypes.size());

                        // The original hit is dropped entirely and replaced by the loop below.
                        event.setCanceled(true);

                        // The flag is raised before any replacement hit, and the finally block
                        // clears it even if one of them throws.
                        IS_SPLITTING_DAMAGE.set(true);
                        try {
                            HolderLookup.RegistryLookup<DamageType> damageTypeRegistry =
                                    level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE);

                            for (String typeString : recordedTypes) {
                                // Stops dealing further types once the victim is dead or dying.
                                if (victim.isDeadOrDying()) break;

                                ResourceLocation res = ResourceLocation.tryParse(typeString);
                                // Ids that cannot be parsed are skipped. Ids with no registered
                                // damage type are skipped at the presence check below.
                                if (res == null) continue;

                                Optional<Holder.Reference<DamageType>> holderOpt =
                                        damageTypeRegistry.get(ResourceKey.create(Registries.DAMAGE_TYPE, res));

                                if (holderOpt.isPresent()) {
                                    Holder<DamageType> holder = holderOpt.get();
                                    DamageSource splitSource = new DamageSource(holder, attacker);
                                    // Each replacement hit uses the recorded type with the
                                    // attacker as the source entity.
                                    Somerelics.SomerelicsEvent.noTranslationDamage(victim, splitSource, splitDamage);
                                }
                            }
                        } finally {
                            IS_SPLITTING_DAMAGE.set(false);
                        }
                    }
                }
            }
        }
    }
}
