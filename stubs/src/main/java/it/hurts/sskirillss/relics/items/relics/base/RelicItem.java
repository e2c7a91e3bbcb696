// Small working replacement for the Relics mod's RelicItem (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base;

import it.hurts.sskirillss.relics.init.DataComponentRegistry;
import it.hurts.sskirillss.relics.init.RelicContainerRegistry;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.CastData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastStage;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastType;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.PredicateType;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilityData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.StatData;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public abstract class RelicItem extends Item implements ICurioItem {
    private static final String LEVELING = "leveling", LEVELS = "levels", STATS = "stats", COOLDOWNS = "cooldowns", TICKING = "ticking";

    private RelicData relicData;

    public RelicItem(Item.Properties properties) {
        super(properties);
    }

    public abstract RelicData constructDefaultRelicData();

    public RelicData getRelicData() {
        if (relicData == null)
            relicData = constructDefaultRelicData();
        return relicData;
    }

    private AbilityData ability(String ability) {
        return getRelicData().abilities().abilities().get(ability);
    }

    private static CompoundTag read(ItemStack stack, String group) {
        return stack.getOrDefault(DataComponentRegistry.RELIC_DATA, new CompoundTag()).getCompound(group);
    }

    private static void edit(ItemStack stack, String group, Consumer<CompoundTag> edit) {
        CompoundTag tag = stack.getOrDefault(DataComponentRegistry.RELIC_DATA, new CompoundTag()).copy();
        CompoundTag groupTag = tag.getCompound(group);
        edit.accept(groupTag);
        tag.put(group, groupTag);
        stack.set(DataComponentRegistry.RELIC_DATA, tag);
    }

    public int getRelicLevel(ItemStack stack) {
        return read(stack, LEVELING).getInt("level");
    }

    public void setRelicLevel(ItemStack stack, int level) {
        edit(stack, LEVELING, tag -> tag.putInt("level", level));
    }

    public int getRelicExperience(ItemStack stack) {
        return read(stack, LEVELING).getInt("experience");
    }

    public void setRelicExperience(ItemStack stack, int experience) {
        edit(stack, LEVELING, tag -> tag.putInt("experience", experience));
    }

    public int getRelicLevelingPoints(ItemStack stack) {
        return read(stack, LEVELING).getInt("points");
    }

    public void setRelicLevelingPoints(ItemStack stack, int points) {
        edit(stack, LEVELING, tag -> tag.putInt("points", points));
    }

    public boolean isRelicMaxLevel(ItemStack stack) {
        return getRelicLevel(stack) >= getRelicData().leveling().maxLevel();
    }

    public void addRelicExperience(ItemStack stack, int amount) {
        if (isRelicMaxLevel(stack))
            return;
        LevelingData leveling = getRelicData().leveling();
        int level = getRelicLevel(stack), experience = getRelicExperience(stack) + amount, points = getRelicLevelingPoints(stack);
        while (level < leveling.maxLevel() && experience >= leveling.initialCost() + leveling.step() * level) {
            experience -= leveling.initialCost() + leveling.step() * level++;
            points++;
        }
        setRelicLevel(stack, level);
        setRelicExperience(stack, experience);
        setRelicLevelingPoints(stack, points);
    }

    // The stack gets the amount; one other worn relic below max level, picked at random, gets half of it (rounded up).
    public void spreadRelicExperience(LivingEntity entity, ItemStack stack, int amount) {
        addRelicExperience(stack, amount);
        List<ItemStack> others = RelicContainerRegistry.CURIOS.get().gatherRelics(entity).stream()
                .filter(other -> other != stack && !((RelicItem) other.getItem()).isRelicMaxLevel(other)).toList();
        if (!others.isEmpty()) {
            ItemStack other = others.get(entity.getRandom().nextInt(others.size()));
            ((RelicItem) other.getItem()).addRelicExperience(other, (amount + 1) / 2);
        }
    }

    public boolean isAbilityUnlocked(ItemStack stack, String ability) {
        return getRelicLevel(stack) >= ability(ability).requiredLevel();
    }

    // The replacement has no per-ability switch: an ability is enabled once unlocked.
    public boolean isAbilityEnabled(ItemStack stack, String ability) {
        return isAbilityUnlocked(stack, ability);
    }

    public int getAbilityLevel(ItemStack stack, String ability) {
        return read(stack, LEVELS).getInt(ability);
    }

    public boolean upgradeAbility(ItemStack stack, String ability) {
        AbilityData data = ability(ability);
        int level = getAbilityLevel(stack, ability), points = getRelicLevelingPoints(stack);
        if (!isAbilityUnlocked(stack, ability) || level >= data.maxLevel() || points < data.requiredPoints())
            return false;
        setRelicLevelingPoints(stack, points - data.requiredPoints());
        edit(stack, LEVELS, tag -> tag.putInt(ability, level + 1));
        return true;
    }

    public double getStatValue(ItemStack stack, String ability, String stat) {
        StatData data = ability(ability).stats().get(stat);
        String key = ability + "." + stat;
        if (!read(stack, STATS).contains(key))
            edit(stack, STATS, tag -> tag.putDouble(key, data.initialMin() + (data.initialMax() - data.initialMin()) * ThreadLocalRandom.current().nextDouble()));
        double initial = read(stack, STATS).getDouble(key);
        int level = getAbilityLevel(stack, ability);
        return switch (data.upgradeOperation()) {
            case ADD -> initial + data.upgradeModifier() * level;
            case MULTIPLY_BASE -> initial * (1 + data.upgradeModifier() * level);
        };
    }

    public void setAbilityCooldown(ItemStack stack, String ability, int ticks) {
        edit(stack, COOLDOWNS, tag -> tag.putInt(ability, ticks));
    }

    public boolean isAbilityOnCooldown(ItemStack stack, String ability) {
        return read(stack, COOLDOWNS).getInt(ability) > 0;
    }

    // Toggleable abilities are on until switched off.
    public boolean isAbilityTicking(ItemStack stack, String ability) {
        CompoundTag ticking = read(stack, TICKING);
        CastData cast = ability(ability).active();
        return ticking.contains(ability) ? ticking.getBoolean(ability) : cast != null && cast.type() == CastType.TOGGLEABLE;
    }

    public void setAbilityTicking(ItemStack stack, String ability, boolean ticking) {
        edit(stack, TICKING, tag -> tag.putBoolean(ability, ticking));
    }

    private void tickCooldowns(ItemStack stack) {
        if (read(stack, COOLDOWNS).isEmpty())
            return;
        edit(stack, COOLDOWNS, tag -> {
            for (String ability : List.copyOf(tag.getAllKeys())) {
                int left = tag.getInt(ability) - 1;
                if (left > 0)
                    tag.putInt(ability, left);
                else
                    tag.remove(ability);
            }
        });
    }

    public void castActiveAbility(ItemStack stack, Player player, String ability, CastType type, CastStage stage) {
    }

    // A cast from the ability bar: the ability must be unlocked, visible and on a relic in one of its containers.
    // Starting also needs no cooldown and its CAST predicates; a running toggleable/interruptible ability is ended.
    public void castAbility(ItemStack stack, Player player, String ability) {
        CastData cast = ability(ability).active();
        CastType type = cast.type();
        boolean running = type != CastType.INSTANTANEOUS && isAbilityTicking(stack, ability);
        if (!isAbilityUnlocked(stack, ability) || cast.containers().stream().noneMatch(container -> container.gatherRelics(player).contains(stack))
                || !cast.predicates().values().stream().allMatch(p -> running && p.type() == PredicateType.CAST || p.predicate().test(player, stack))
                || !running && isAbilityOnCooldown(stack, ability))
            return;
        if (type == CastType.TOGGLEABLE)
            setAbilityTicking(stack, ability, !running);
        castActiveAbility(stack, player, ability, type, running || type == CastType.INSTANTANEOUS ? CastStage.END : CastStage.START);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        if (!level.isClientSide())
            tickCooldowns(stack);
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        if (!slotContext.entity().level().isClientSide())
            tickCooldowns(stack);
    }

    // Declared here so that the mod's RelicItemMixin has a method to inject into.
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return true;
    }
}
