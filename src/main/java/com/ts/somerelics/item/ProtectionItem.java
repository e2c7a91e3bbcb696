/*
 * Implements a curio relic that absorbs a player's incoming damage with a stack of shield layers
 * kept in the item's custom data. Each layer is a compound in a list holding its durability and
 * flags. The first unbroken layer takes hits, and tickShield, run on the server from both the
 * curio tick and the inventory tick, clears per-second damage tallies and regenerates layers every
 * three seconds. The Overclock active ability pins one layer for a timed window during which hits
 * are capped and cannot break it, then breaks it and starts a cooldown. The nested event class
 * spends layer durability on incoming damage and, with Barrier, reflects projectiles that hit the
 * player; every path reads a copy through getTag and stores changes back with upgradeData.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.mixin.AbstractHurtingProjectileAccessor;
import com.ts.somerelics.mixin.ShulkerBulletAccessor;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.CastData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastStage;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastType;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.PredicateType;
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

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import top.theillusivec4.curios.api.SlotContext;

/**
 * Relic item whose per-stack state lives in the stack's custom data rather than in fields, so the
 * static helpers below can be shared by the item's ticks and the event handlers, which only hold
 * the stack.
 */
public class ProtectionItem extends RelicItem {
    public ProtectionItem() {
        super(new Item.Properties()
                .stacksTo(1)
                .rarity(Rarity.EPIC)
        );
    }

    /**
     * Declares the stat tables that the rest of the class reads through getStatValue. Forcefield's
     * layers feed getTotalLayers, its durability pair and syntony's health_ratio feed getMaxDur,
     * and damage_ratio, hit_cap and sec_cap feed the damage handler. Condensation's two stats
     * drive regeneration in tickShield. Stats with a negative ADD modifier (reboot_threshold,
     * sec_cap, hit_cap, cooldown) shrink as the ability levels up, while formatValue only changes
     * how a value is shown, such as interval multiplied by 100.
     */
    public RelicData constructDefaultRelicData() {
        return RelicData.builder()
                // Abilities
                .abilities(AbilitiesData.builder()
                        // Forcefield
                        .ability(AbilityData.builder(forcefield)
                                .maxLevel(5)
                                .stat(StatData.builder(layers)
                                        .initialValue(1, 1)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.4D)
                                        .formatValue(value -> (int) MathUtils.round(value, 0))
                                        .build())
                                .stat(StatData.builder(durability_min)
                                        .initialValue(3, 7)
                                        .upgradeModifier(UpgradeOperation.ADD, 2)
                                        .formatValue(value -> (int) MathUtils.round(value, 0))
                                        .build())
                                .stat(StatData.builder(durability_max)
                                        .initialValue(10, 15)
                                        .upgradeModifier(UpgradeOperation.ADD, 4)
                                        .formatValue(value -> (int) MathUtils.round(value, 0))
                                        .build())
                                .stat(StatData.builder(damage_ratio)
                                        .initialValue(1, 1.5)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.5D)
                                        .formatValue(value -> MathUtils.round(value, 1))
                                        .build())
                                .build())
                        // Condensation
                        .ability(AbilityData.builder(condensation)
                                .maxLevel(5)
                                .stat(StatData.builder(interval)
                                        .initialValue(0.001D, 0.003D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.0004D)
                                        .formatValue(value -> MathUtils.round(value * 100, 2))
                                        .build())
                                .stat(StatData.builder(reboot_threshold)
                                        .initialValue(1.0D, 0.8D)
                                        .upgradeModifier(UpgradeOperation.ADD, -0.04D)
                                        .formatValue(value -> (int) MathUtils.round(value * 100, 0))
                                        .build())
                                .build())
                        // Syntony
                        .ability(AbilityData.builder(syntony)
                                .requiredLevel(5)
                                .maxLevel(5)
                                .stat(StatData.builder(health_ratio)
                                        .initialValue(0.05, 0.10)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.02D)
                                        .formatValue(value -> (int) MathUtils.round(value * 100, 0))
                                        .build())
                                .build())
                        // Barrier
                        .ability(AbilityData.builder(barrier)
                                .requiredLevel(10)
                                .maxLevel(1)
                                .build())
                        // Bulwark
                        .ability(AbilityData.builder(bulwark)
                                .requiredLevel(15)
                                .maxLevel(5)
                                .stat(StatData.builder(sec_cap)
                                        .initialValue(0.8D, 0.7D)
                                        .upgradeModifier(UpgradeOperation.ADD, -0.06D)
                                        .formatValue(value -> (int) MathUtils.round(value * 100, 0))
                                        .build())
                                .build())
                        // Overclock
                        .ability(AbilityData.builder(overclock)
                                .requiredLevel(20)
                                .requiredPoints(2)
                                .maxLevel(5)
                                .active(CastData.builder()
                                        .type(CastType.INTERRUPTIBLE)
                                        .predicate(overclock, PredicateType.CAST, (player, stack) -> {
                                            // A cast is allowed only while at least one layer is
                                            // unbroken. A stack with no layer data, or with a list
                                            // of the wrong size, gets a fresh all-broken list from
                                            // getOrCreateLayersTag, so it cannot cast.
                                            CompoundTag tag = getTag(stack);
                                            ListTag layers = getOrCreateLayersTag(tag, getTotalLayers(stack, this));
                                            return getActiveLayer(layers) >= 0;
                                        })
                                        .build())
                                .stat(StatData.builder(hit_cap)
                                        .initialValue(0.2D, 0.15D)
                                        .upgradeModifier(UpgradeOperation.ADD, -0.02D)
                                        .formatValue(value -> (int) MathUtils.round(value * 100, 0))
                                        .build())
                                .stat(StatData.builder(duration)
                                        .initialValue(5D, 7D)
                                        .upgradeModifier(UpgradeOperation.ADD, 1D)
                                        .formatValue(value -> (int) MathUtils.round(value, 0))
                                        .build())
                                .stat(StatData.builder(cooldown)
                                        .initialValue(130D, 120D)
                                        .upgradeModifier(UpgradeOperation.ADD, -10D)
                                        .formatValue(value -> (int) MathUtils.round(value, 0))
                                        .build())
                                .build())
                        .build())
                // Upgrades
                .leveling(LevelingData.builder()
                        .initialCost(50)
                        .maxLevel(35)
                        .step(50)
                        .build())
                // Styles
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFF005CBF)
                                .borderBottom(0xFF24E2FF)
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFF005CBF)
                                .endColor(0x0024E2FF)
                                .build())
                        .build())
                .loot(LootData.builder()
                        .entry(LootEntries.AQUATIC)
                        .build())
                .build();
    }

    // Check for not carrying more than one artifact at a time
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Only players may equip it; any other wearer gets false even when the base check passes.
        if (super.canEquip(slotContext, stack) && slotContext.entity() instanceof Player player) {
            List<ItemStack> equipped = EntityUtils.findEquippedCurios(player, ModItems.PROTECTION.get());

            // The equipped search includes this stack when it is already worn, so a single match
            // is accepted only if it is this very instance, compared by reference. A second
            // Protection in another slot is refused.
            return equipped.isEmpty() || (equipped.size() == 1 && equipped.get(0) == stack);
        }

        return false;
    }

    // Start/stop Overclock ability
    public void castActiveAbility(ItemStack stack, Player player, String ability, CastType type, CastStage stage) {
        // Ignores every other ability and does nothing while Overclock is disabled, so other casts
        // never touch the shield.
        if (!ability.equals(overclock) || !isAbilityEnabled(stack, ability)) return;

        int totalLayers = getTotalLayers(stack, this);

        // START pins a layer. END closes an open window early; if no window was opened, it only
        // turns off ability ticking.
        if (stage == CastStage.START) {
            setAct(stack, player, totalLayers);
        } else if (stage == CastStage.END) {
            // TAG_ACT is present only between a successful setAct and terminateOverclock, so it
            // tells whether there is a window to end.
            CompoundTag tag = getTag(stack);
            if (tag.contains(TAG_ACT))
                terminateOverclock(stack, this, player, tag, getOrCreateLayersTag(tag, totalLayers));
            else
                setAbilityTicking(stack, overclock, false);
        }
    }

    // Tick and conterutility functions

    public static final String
            // Abilities
            forcefield = "forcefield",
            layers = "layers",
            durability_min = "durability_min",
            durability_max = "durability_max",
            damage_ratio = "damage_ratio",
            condensation = "condensation",
            interval = "interval",
            reboot_threshold = "reboot_threshold",
            syntony = "syntony",
            health_ratio = "health_ratio",
            barrier = "barrier",
            bulwark = "bulwark",
            sec_cap = "sec_cap",
            overclock = "overclock",
            hit_cap = "hit_cap",
            duration = "duration",
            cooldown = "cooldown",

            // Tags
            TAG_LAYERS = "somerelics:shield_layers",
            TAG_DUR = "dur",
            TAG_BROKEN = "broken",
            TAG_DD = "dd", // Damaged During
            TAG_END_TIME = "end_time",
            TAG_DMG = "dmg",
            TAG_ACT = "act"
    ;

    // Tick function for each layer and syntony calculation

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // The base relic tick runs first; the shield is ticked only on the server and only when a
        // player is wearing it.
        super.curioTick(slotContext, stack);

        if (!slotContext.entity().level().isClientSide() && slotContext.entity() instanceof Player player) {
            tickShield(stack, player);
        }
    }

    /**
     * Also ticks while the stack sits in a player's inventory, so layers keep regenerating and an
     * Overclock window still expires there.
     */
    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.inventoryTick(stack, level, entity, slotId, isSelected);

        if (!level.isClientSide() && entity instanceof Player player) {
            tickShield(stack, player);
        }
    }

    /**
     * Rounds the layers stat to a whole count and never returns less than one: 2.4 gives 2, and
     * 0.3 rounds to 0 and then becomes 1. The result sizes the layer list, so any change to it
     * rebuilds the list.
     */
    public static int getTotalLayers(ItemStack stack, ProtectionItem item) {
        return Math.max(1, (int) MathUtils.round(item.getStatValue(stack, forcefield, layers), 0));
    }

    /**
     * Returns the index of the first layer without the broken flag, or -1 when every layer is
     * broken or the list is empty. Lower indices therefore always take hits first.
     */
    public static int getActiveLayer(ListTag lTag) {
        for (int i=0; i < lTag.size(); i++) {
            if (!lTag.getCompound(i).contains(TAG_BROKEN)) return i;
        }

        return -1;
    }

    /**
     * Convenience overload; it may create the layer list inside tag as a side effect.
     */
    public static int getActiveLayer(CompoundTag tag, int totalLayers) {
        return getActiveLayer(getOrCreateLayersTag(tag, totalLayers));
    }

    /**
     * Opens an Overclock window: it stores the active layer's index in TAG_ACT and the game tick
     * at which the window ends in TAG_END_TIME.
     */
    private void setAct(ItemStack stack, Player player, int totalLayers) {
        CompoundTag tag = getTag(stack);

        // A window is already running, so a second START only stops ticking and leaves the
        // existing end time untouched.
        if (tag.contains(TAG_END_TIME)) {
            setAbilityTicking(stack, overclock, false);

            return;
        }

        int act = getActiveLayer(tag, totalLayers);

        // With every layer broken there is nothing to pin, so a 60-tick cooldown is set instead of
        // the cooldown stat.
        if (act == -1) {
            setAbilityCooldown(stack, overclock, 60);

        } else {
            tag.putInt(TAG_ACT, act);
            // The duration stat is in seconds and is converted at 20 ticks per second, so 5 gives
            // an end time 100 ticks after now.
            tag.putLong(TAG_END_TIME, player.level().getGameTime() + (long) (getStatValue(stack, overclock, duration) * 20));

            // Storing the tag here makes the window visible to tickShield and the damage handler,
            // which both re-read the stack.
            upgradeData(stack, tag);

            setAbilityTicking(stack, overclock, true);

            player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1f, 1.8f);
        }
    }

    /**
     * Ends an Overclock window, whether it ran out in tickShield or was ended by the cast. The
     * pinned layer is broken and both window tags are cleared before the full cooldown is set. If
     * player is null, only the sound is skipped.
     */
    private static void terminateOverclock(ItemStack stack, ProtectionItem relic, Player player, CompoundTag tag, ListTag lTag) {
        int act = tag.getInt(TAG_ACT);

        // The bounds check guards against a stored index that no longer fits the list, for example
        // after the layer count changed and the list was rebuilt.
        if (act >= 0 && act < lTag.size()) {
            CompoundTag pTag = lTag.getCompound(act);

            // Keeps any negative durability the layer built up while it could not break, and
            // otherwise drops it to zero: 7 becomes 0, while -4 stays -4.
            pTag.putInt(TAG_DUR, Math.min(0, pTag.getInt(TAG_DUR)));
            pTag.putBoolean(TAG_BROKEN, true);
        }

        tag.remove(TAG_END_TIME);
        tag.remove(TAG_ACT);

        upgradeData(stack, tag);

        // The cooldown stat is in seconds, so 120 becomes 2400 ticks.
        relic.setAbilityCooldown(stack, overclock, (int) (relic.getStatValue(stack, overclock, cooldown) * 20));
        relic.setAbilityTicking(stack, overclock, false);

        if (player != null)
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 1.2F, 0.6F);
    }

    /**
     * Runs every tick on the server. The Overclock end check happens each tick so the window
     * closes on time; everything after it runs only on ticks divisible by 20.
     */
    private void tickShield(ItemStack stack, Player player) {
        long currentTime = player.level().getGameTime();
        int totalLayers = getTotalLayers(stack, this);

        CompoundTag tag = getTag(stack);
        ListTag lTag = getOrCreateLayersTag(tag, totalLayers);

        // The strict less-than keeps the window open through its end tick, so it closes on the
        // tick after.
        if (tag.contains(TAG_END_TIME) && tag.getLong(TAG_END_TIME) < currentTime)
            terminateOverclock(stack, this, player, tag, lTag);

        // Every second for condensation
        if (currentTime % 20 != 0) return;

        // Tracks whether any layer compound changed, so the stack is rewritten only when needed.
        boolean dataChanged = false;

        // Regeneration is paused while a layer is pinned. TAG_ACT is checked here instead of
        // TAG_END_TIME, but setAct and terminateOverclock always set and clear both together.
        boolean inOverclock = tag.contains(TAG_ACT);

        // interval is the fraction of a layer's maximum regained per regeneration step.
        // reboot_threshold is the fraction a broken layer must reach before it works again.
        float regenRatio = (float) getStatValue(stack, condensation, interval);
        float rebootRatio = (float) getStatValue(stack, condensation, reboot_threshold);

        for (int i = 0; i < totalLayers; i++) {
            // The list size equals totalLayers after getOrCreateLayersTag, so every index is
            // present.
            CompoundTag pTag = lTag.getCompound(i);

            // TAG_DMG is the Bulwark tally of durability lost in the current second; clearing it
            // every 20 ticks resets the per-second cap for each layer.
            if (pTag.contains(TAG_DMG)) {
                pTag.remove(TAG_DMG);
                dataChanged = true;
            }

            // Janky as hell, but it works
            // Every three seconds for condensation
            if (!inOverclock && currentTime % 60 == 0) {
                // Check if damaged during to not regenerate immediately
                if (pTag.contains(TAG_DD)) {
                    // A layer hit since the last check skips this regeneration step and only loses
                    // its marker, so continued hits hold regeneration back by at least one 60-tick
                    // step.
                    pTag.remove(TAG_DD);

                    dataChanged = true;
                } else {
                    // Unbroken layers regenerate every 60 ticks; broken ones regenerate only on
                    // ticks divisible by 120, which is every second step.
                    boolean broken = pTag.contains(TAG_BROKEN);

                    if (!broken || currentTime % 120 == 0) {
                        int maxDur = getMaxDur(stack, this, player, i, totalLayers);

                        int dur = pTag.getInt(TAG_DUR);

                        if (maxDur > dur) {
                            // Each step adds maxDur times interval, truncated but at least 1,
                            // capped at maxDur. For example, maxDur 15 with interval 0.003 gives
                            // 0.045, so 1 point is added.
                            dur = Math.min(maxDur, dur + (int) Math.max(1f, maxDur * regenRatio));
                            pTag.putInt(TAG_DUR, dur);

                            // A broken layer returns to service once its durability reaches the
                            // rounded threshold: maxDur 10 with reboot_threshold 0.8 requires 8.
                            if (broken && dur >= Math.round(rebootRatio * maxDur) ) pTag.remove(TAG_BROKEN);

                            dataChanged = true;
                        }
                    }
                }
            }
        }

        if (dataChanged) ProtectionItem.upgradeData(stack, tag);
    }

    /**
     * Replaces the stack's whole custom data with tag, so callers must pass the full tag from
     * getTag, not a sub-compound.
     */
    public static void upgradeData(ItemStack stack, CompoundTag tag) {
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Returns a copy of the custom data, or an empty tag when none is set; edits reach the stack
     * only through upgradeData.
     */
    public static CompoundTag getTag(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /**
     * The maximum durability of layer i is interpolated linearly from durability_min for the first
     * layer to durability_max for the last. With min 5, max 15 and 3 layers, the layers get 5, 10
     * and 15; a single layer uses min only.
     */
    public static int getMaxDur(ItemStack stack, ProtectionItem item, Player player, int i, int totalLayers) {
        float minD = (float) item.getStatValue(stack, forcefield, durability_min);
        float maxD = (float) item.getStatValue(stack, forcefield, durability_max);

        float factor = (totalLayers > 1) ? ((float) i / (totalLayers - 1)) : 0;
        float baseDur = minD + (maxD - minD) * factor;

        // Syntony adds a share of the player's max health, so 20 health at 0.1 adds 2. Callers
        // passing a null player get the base value.
        if (item.isAbilityUnlocked(stack, syntony) && player != null) {
            baseDur += player.getMaxHealth() * (float) item.getStatValue(stack, syntony, health_ratio);
        }

        // Rounded to a whole number and kept at least 1.
        return (int) MathUtils.round(Math.max(1f, baseDur), 0);
    }

    /**
     * Returns the stored layer list if its size matches totalLayers. Otherwise it replaces the
     * list with totalLayers fresh layers, each broken with zero durability, discarding all
     * progress; such layers must regenerate to the reboot threshold before they absorb anything.
     */
    public static ListTag getOrCreateLayersTag(CompoundTag tag, int totalLayers) {
        if (tag.contains(TAG_LAYERS, Tag.TAG_LIST)) {
            ListTag list = tag.getList(TAG_LAYERS, Tag.TAG_COMPOUND);

            if (list.size() == totalLayers) return list;
        }

        ListTag list = new ListTag();

        for (int i = 0; i < totalLayers; i++) {
            CompoundTag pTag = new CompoundTag();
            pTag.putInt(TAG_DUR, 0);
            pTag.putBoolean(TAG_BROKEN, true);
            list.add(pTag);
        }

        // Only the passed tag changes here; the new list reaches the stack when a caller stores
        // the tag with upgradeData.
        tag.put(TAG_LAYERS, list);

        return list;
    }

    // Damage events
    public static ItemStack findProtection(Player player) {
        // Returns the first equipped Protection curio, or ItemStack.EMPTY, whose item fails the
        // callers' instanceof ProtectionItem checks.
        List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.PROTECTION.get());
        return stackList.isEmpty() ? ItemStack.EMPTY : stackList.get(0);
    }

    /**
     * Handlers that spend layer durability on damage and projectile hits. Each reads the stack's
     * tag copy, edits the active layer and writes the tag back.
     */
    @EventBusSubscriber
    public static class ProtectionEvents {
        /**
         * Absorbs one incoming hit on a player wearing the relic. It returns true when it
         * cancelled the event, and false when no layer applied or the damage was not positive. The
         * whole hit is cancelled even when the layer lacks the durability to cover it; only the
         * layer pays.
         */
        public static boolean onLivingIncomingDamageHIGHEST(LivingIncomingDamageEvent event) {
            // Return false if unrelated to the entity with the shield

            if (event.getEntity() instanceof Player player) {
                ItemStack stack = findProtection(player);

                if (stack.getItem() instanceof ProtectionItem item) {
                    CompoundTag tag = getTag(stack);

                    int totalLayers = getTotalLayers(stack, item);
                    ListTag layersTag = getOrCreateLayersTag(tag, totalLayers);

                    // An Overclock window is detected by its end time, and the layer pinned in
                    // TAG_ACT is used instead of searching for the first unbroken layer.
                    boolean isOverclock = tag.contains(TAG_END_TIME);

                    // "Act" for "active"
                    int activeIdx = isOverclock ? tag.getInt(TAG_ACT) : getActiveLayer(layersTag);

                    // All layers are broken, so the damage passes through untouched.
                    if (activeIdx == -1) return false;

                    float damage = event.getAmount();
                    if (damage <= 0) return false;

                    CompoundTag activeLayer = layersTag.getCompound(activeIdx);
                    int curDur = activeLayer.getInt(TAG_DUR);

                    int maxDur = getMaxDur(stack, item, player, activeIdx, totalLayers);

                    // The durability cost is damage divided by damage_ratio, rounded and at least
                    // 1, with the ratio floored at 0.1. For example, 6 damage at ratio 1.5 costs
                    // 4.
                    float damageRatio = Math.max(0.1f, (float) item.getStatValue(stack, forcefield, damage_ratio));
                    int requiredDur = Math.max(1, Math.round(damage / damageRatio));

                    if (isOverclock) {
                        float hitCapRatio = (float) item.getStatValue(stack, overclock, hit_cap);

                        // During Overclock a single hit costs no more than hit_cap of the layer's
                        // maximum: maxDur 20 with hit_cap 0.15 caps each hit at 3.
                        requiredDur = Math.min(requiredDur, Math.round(maxDur * hitCapRatio));
                    }

                    // Bulwark limits how much durability a layer can lose per second to sec_cap of
                    // its maximum. The amount is tallied in TAG_DMG, which tickShield clears every
                    // 20 ticks.
                    if (item.isAbilityUnlocked(stack, bulwark)) {
                        int dmg = activeLayer.getInt(TAG_DMG);

                        float secCapRatio = (float) item.getStatValue(stack, bulwark, sec_cap);
                        int limDur = Math.round(maxDur * secCapRatio);

                        if (dmg + requiredDur >= limDur) {
                            // Once the second's limit is used up, further hits are absorbed for
                            // free. The early return skips writing the tag because the layer did
                            // not change.
                            if (dmg >= limDur) {
                                event.setAmount(0.00f);
                                event.setCanceled(true);
                                player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1f, 1.5f);

                                return true;
                            }

                            // Trims the cost to what is left of the limit. With a limit of 14 and
                            // 10 already taken, a hit that would cost 6 costs 4.
                            requiredDur = limDur - dmg;

                            activeLayer.putInt(TAG_DMG, limDur);
                        } else {
                            activeLayer.putInt(TAG_DMG, dmg + requiredDur);
                        }
                    }

                    // TAG_DD marks the layer as hit, so tickShield skips its next regeneration
                    // step.
                    int leftDur = curDur - requiredDur;
                    activeLayer.putBoolean(TAG_DD, true);

                    // Break
                    if (leftDur <= 0 && !isOverclock) {
                        // Breaking zeroes the durability and sets the flag, so the next hit falls
                        // to the following layer.
                        activeLayer.putInt(TAG_DUR, 0);
                        activeLayer.putBoolean(TAG_BROKEN, true);

                        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SHIELD_BREAK, SoundSource.PLAYERS, 1.2F, 0.8F);
                    // Damage
                    } else {
                        // Also reached during Overclock when leftDur is zero or below, so the
                        // pinned layer's durability can go negative; terminateOverclock keeps that
                        // deficit.
                        activeLayer.putInt(TAG_DUR, leftDur);
                        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1f, 1.2f);
                    }

                    event.setAmount(0.00f);
                    event.setCanceled(true);

                    ProtectionItem.upgradeData(stack, tag);

                    return true;
                }
            }

            return false;
        }

        /**
         * Runs at highest priority on projectile impacts and acts only when the hit entity is a
         * player.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void onProjectileImpact(ProjectileImpactEvent event) {
            if (event.getRayTraceResult() instanceof EntityHitResult entityHit &&
                    entityHit.getEntity() instanceof Player player) {

                Projectile proj = event.getProjectile();

                // Projectiles the player owns, including ones this class reflected and re-owned,
                // pass through by cancelling the impact. Reflected shulker bullets are also moved
                // off the player's eyes again.
                if (proj.getOwner() == player || proj.getPersistentData().getBoolean(
                        "somerelics:reflected")) {

                    if (proj instanceof ShulkerBullet bullet)
                        pushAndAlignShulkerBullet(bullet, player);

                    event.setCanceled(true);
                    return;
                }

                ItemStack stack = findProtection(player);
                // Without an equipped Protection that has Barrier unlocked, the impact goes ahead
                // normally.
                if (!(stack.getItem() instanceof ProtectionItem relic) ||
                        !relic.isAbilityUnlocked(stack, barrier)) return;

                CompoundTag tag = getTag(stack);
                int totalLayers = getTotalLayers(stack, relic);
                ListTag layersTag = getOrCreateLayersTag(tag, totalLayers);

                boolean isOverclock = tag.contains(TAG_END_TIME);
                int activeIdx = isOverclock ? tag.getInt(TAG_ACT) : getActiveLayer(layersTag);

                // Barrier needs a usable layer; with all layers broken, the projectile hits as
                // usual.
                if (activeIdx == -1) return;

                CompoundTag activeLayer = layersTag.getCompound(activeIdx);
                // Each reflected projectile costs exactly 1 durability regardless of its damage. A
                // layer at 1 drops to 0 and breaks outside Overclock.
                int curDur = activeLayer.getInt(TAG_DUR) - 1;
                activeLayer.putBoolean(TAG_DD, true);

                if (curDur <= 0 && !isOverclock) {
                    activeLayer.putInt(TAG_DUR, 0);
                    activeLayer.putBoolean(TAG_BROKEN, true);
                    player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.SHIELD_BREAK, SoundSource.PLAYERS, 1.2F, 0.8F);
                } else {
                    activeLayer.putInt(TAG_DUR, curDur);
                    player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1f, 1.6f);
                }

                ProtectionItem.upgradeData(stack, tag);

                // Reflection and cancellation happen even when this hit broke the layer.
                reflectProjectile(proj, player);
                event.setCanceled(true);
            }
        }

        // Moves the bullet to a free block next to the player's eyes, away from its motion
        private static void pushAndAlignShulkerBullet(ShulkerBullet bullet, Player player) {
            // Pushes against the bullet's motion. It falls back to the direction from the eyes to
            // the bullet, and then to the player's look, when each earlier vector is near zero.
            Vec3 currentMotion = bullet.getDeltaMovement();
            Vec3 pushVec = (currentMotion.lengthSqr() > 0.0001)
                    ? currentMotion.scale(-1.0)
                    : bullet.position().subtract(player.getEyePosition());

            if (pushVec.lengthSqr() < 0.0001) {
                pushVec = player.getLookAngle();
            }

            // Snaps the push to the nearest axis direction, so the target is the whole block
            // beside the eye block.
            Direction primaryDir = Direction.getNearest(pushVec.x, pushVec.y, pushVec.z);

            BlockPos playerEyeBlock = BlockPos.containing(player.getEyePosition());
            BlockPos targetBlock = playerEyeBlock.relative(primaryDir);

            Vec3 safeCenter = Vec3.atCenterOf(targetBlock);

            // If that block's centre still lies within half a block of the player's box, the block
            // one further out is used.
            if (player.getBoundingBox().inflate(0.5D).contains(safeCenter)) {
                targetBlock = targetBlock.relative(primaryDir);
                safeCenter = Vec3.atCenterOf(targetBlock);
            }

            Level level = player.level();
            // If the target is solid, the block above the eyes is used when it is not solid; when
            // both are solid, the bullet still goes to the solid target.
            if (level.getBlockState(targetBlock).isSolid()) {
                BlockPos upBlock = playerEyeBlock.relative(Direction.UP);
                if (!level.getBlockState(upBlock).isSolid()) {
                    safeCenter = Vec3.atCenterOf(upBlock);
                }
            }

            bullet.setPos(safeCenter.x, safeCenter.y, safeCenter.z);

            // Sets the entity's movement flags so the server sends the changed position and motion
            // to clients.
            bullet.hasImpulse = true;
            bullet.hurtMarked = true;
        }

        /**
         * Turns a projectile back on whoever shot it and makes the player its owner, which lets
         * onProjectileImpact wave it through on later contact with that player.
         */
        private static void reflectProjectile(Projectile proj, Player player) {
            Entity originalShooter = proj.getOwner();
            Vec3 currentMotion = proj.getDeltaMovement();

            // Handle homing ShulkerBullet
            if (proj instanceof ShulkerBullet bullet) {
                // Shulker bullets home on a target, so the target is swapped through the accessor
                // and a new move direction is picked. The reflected mark lets later impacts with
                // the player be ignored.
                bullet.getPersistentData().putBoolean("somerelics:reflected", true);
                bullet.setOwner(player);

                pushAndAlignShulkerBullet(bullet, player);

                if (originalShooter instanceof LivingEntity livingShooter && livingShooter.isAlive() && livingShooter != player) {

                    ShulkerBulletAccessor bulletAccessor = (ShulkerBulletAccessor) bullet;

                    bulletAccessor.setFinalTarget(livingShooter);
                    bulletAccessor.setTargetId(livingShooter.getUUID());
                    bulletAccessor.invokeSelectNextMoveDirection(null);
                } else {
                    // With no living shooter to chase, the bullet's motion is simply reversed.
                    bullet.setDeltaMovement(currentMotion.scale(-1.0));
                }

                return;
            }

            // The new speed is 1.2 times the old, at least 1.2: 3.0 becomes 3.6, and 0.5 becomes
            // 1.2.
            double speed = Math.max(1.2, currentMotion.length() * 1.2);
            Vec3 reflectDir;

            if (originalShooter != null && originalShooter.isAlive() && originalShooter != player) {
                // Aim slightly below the eyes of the shooter
                Vec3 targetPos = originalShooter.getEyePosition().subtract(0, 0.2, 0);
                reflectDir = targetPos.subtract(proj.position()).normalize();
            } else if (currentMotion.lengthSqr() > 0.0001) {
                reflectDir = currentMotion.normalize().scale(-1); // 180° flip
            } else {
                reflectDir = player.getLookAngle();
            }

            Vec3 newMotion = reflectDir.scale(speed);
            proj.setDeltaMovement(newMotion);

            double horizDist = Math.sqrt(newMotion.x * newMotion.x + newMotion.z * newMotion.z);
            // Yaw and pitch are derived in degrees from the new motion. The previous-rotation
            // fields are set as well, so the turn is not interpolated from the old heading.
            float yaw = (float) (Mth.atan2(newMotion.x, newMotion.z) * (180F / (float) Math.PI));
            float pitch = (float) (Mth.atan2(newMotion.y, horizDist) * (180F / (float) Math.PI));

            proj.setYRot(yaw);
            proj.setXRot(pitch);
            proj.yRotO = yaw;
            proj.xRotO = pitch;

            proj.setOwner(player);

            // Arrows become critical with 1.5 times their base damage. Hurting projectiles get
            // their directional movement reassigned along the new motion with 0.1 through the
            // accessor.
            if (proj instanceof AbstractArrow arrow) {
                arrow.setCritArrow(true);
                arrow.setBaseDamage(arrow.getBaseDamage() * 1.5);
            } else if (proj instanceof AbstractHurtingProjectile hurtingProj) {
                ((AbstractHurtingProjectileAccessor) hurtingProj).invokeAssignDirectionalMovement(newMotion, 0.1);
            }

            // Nudges the projectile 0.05 blocks along its new direction, off the point of impact.
            proj.setPos(
                    proj.getX() + reflectDir.x * 0.05,
                    proj.getY() + reflectDir.y * 0.05,
                    proj.getZ() + reflectDir.z * 0.05
            );

            proj.hasImpulse = true;
            proj.hurtMarked = true;

            // Crit particles are sent through the server level so that clients see them.
            if (player.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.CRIT,
                        proj.getX(), proj.getY(), proj.getZ(),
                        12, 0.2d, 0.2d, 0.2d, 0.15d);
            }
        }
    }
}
