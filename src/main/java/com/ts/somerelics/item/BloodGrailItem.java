/*
 * A single-slot curio relic that keeps an integer "blood" pool in the player's persistent data
 * under tag_blood. Damage taken, melee damage dealt and healing fill the pool; it is spent to
 * absorb incoming hits or to add to direct attacks. Every gain goes through addBlood, which caps
 * the pool at max health times the blood_pool stat and grants relic experience. On the server,
 * curioTick copies the pool into the stack's custom data; on the client it copies the stack value
 * back into player data. Dying clears the pool, and so does unequipping into a different item.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.core.ModItems;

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

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import top.theillusivec4.curios.api.SlotContext;

public class BloodGrailItem extends RelicItem {
    /**
     * Ability ids and their stat ids come in pairs, one stat per ability; the same strings key
     * every isAbilityUnlocked and getStatValue call in the handlers.
     */
    private static final String feast = "feast";
    private static final String blood_pool = "blood_pool";

    private static final String greed = "greed";
    private static final String translation = "translation";

    private static final String coffin_chrysalis = "coffin_chrysalis";
    private static final String magnification = "magnification";

    private static final String violent = "violent";
    private static final String addition = "addition";

    private static final String sacrifice = "sacrifice";
    private static final String self_mutilation = "self_mutilation";

    /**
     * One key used in two places: the player's persistent data, where the live pool is kept, and
     * the stack's CUSTOM_DATA tag, which carries a copy.
     */
    private static final String tag_blood = "somerelics:blood";

    public BloodGrailItem() {
        super(new Item.Properties()
                .stacksTo(1)
                .rarity(Rarity.EPIC)
        );
    }

    /**
     * Builds the relic's five abilities, its leveling curve, its tooltip and beam colours, and a
     * desert loot entry.
     */
    @Override
    public RelicData constructDefaultRelicData() {
        // Every stat shows as a percentage rounded to one decimal (0.35 shows as 35.0). blood_pool
        // grows through MULTIPLY_BASE 2 and the other stats through ADD. The relic must reach
        // level 10 for coffin_chrysalis, 20 for violent and 30 for sacrifice, and the last two
        // cost 2 points each. Only the feast and greed leveling sources start at 1.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(feast)
                                .maxLevel(5)
                                .stat(StatData.builder(blood_pool)
                                        .initialValue(0.3D, 0.5D)
                                        .upgradeModifier(UpgradeOperation.MULTIPLY_BASE, 2D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        .ability(AbilityData.builder(greed)
                                .maxLevel(5)
                                .stat(StatData.builder(translation)
                                        .initialValue(0.1D, 0.15D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.03D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        .ability(AbilityData.builder(coffin_chrysalis)
                                .requiredLevel(10)
                                .maxLevel(5)
                                .stat(StatData.builder(magnification)
                                        .initialValue(0.05D, 0.15D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.05D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        .ability(AbilityData.builder(violent)
                                .requiredLevel(20)
                                .requiredPoints(2)
                                .maxLevel(5)
                                .stat(StatData.builder(addition)
                                        .initialValue(0.2D, 0.3D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.1D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        .ability(AbilityData.builder(sacrifice)
                                .requiredLevel(30)
                                .requiredPoints(2)
                                .maxLevel(5)
                                .stat(StatData.builder(self_mutilation)
                                        .initialValue(0.05D, 0.1D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.05D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        .build())
                .leveling(LevelingData.builder()
                        .initialCost(50)
                        .maxLevel(35)
                        .step(50)
                        .sources(LevelingSourcesData.builder()
                                .source(LevelingSourceData.abilityBuilder(feast)
                                        .initialValue(1)
                                        .gem(GemShape.SQUARE, GemColor.YELLOW)
                                        .build())
                                .source(LevelingSourceData.abilityBuilder(greed)
                                        .initialValue(1)
                                        .gem(GemShape.SQUARE, GemColor.YELLOW)
                                        .build())
                                .source(LevelingSourceData.abilityBuilder(coffin_chrysalis)
                                        .initialValue(0)
                                        .gem(GemShape.SQUARE, GemColor.ORANGE)
                                        .build())
                                .source(LevelingSourceData.abilityBuilder(violent)
                                        .initialValue(0)
                                        .gem(GemShape.SQUARE, GemColor.RED)
                                        .build())
                                .source(LevelingSourceData.abilityBuilder(sacrifice)
                                        .initialValue(0)
                                        .gem(GemShape.SQUARE, GemColor.PURPLE)
                                        .build())
                                .build())
                        .build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFFFF0000)
                                .borderBottom(0xFFFFDD00)
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFFFF0000)
                                .endColor(0x00FFDD00)
                                .build())
                        .build())
                .loot(LootData.builder()
                        .entry(LootEntries.DESERT)
                        .build())
                .build();
    }

    /**
     * Each tick, makes the stack data and player data agree on the pool. The server's player data
     * is the master copy and the client reads from the synced stack.
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        super.curioTick(slotContext, stack);
        // Client side: the value carried by the stack overwrites the client's player data.
        if (slotContext.entity().level().isClientSide()) {
            if (slotContext.entity() instanceof Player player) {
                CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                if (!customData.isEmpty()) {
                    CompoundTag itemTag = customData.copyTag();
                    if (itemTag.contains(tag_blood)) {
                        player.getPersistentData().putInt(tag_blood,itemTag.getInt(tag_blood));
                        return;
                    }
                }
                // Reached when the stack has no custom data or no blood key. Removing the key
                // keeps a stale pool from surviving on the client.
                player.getPersistentData().remove(tag_blood);
            }
            return;
        }
        if (slotContext.entity() instanceof Player player) {
            CompoundTag playerData = player.getPersistentData();
            // A missing key counts as 0, on both the player and the stack side.
            int serverBlood = playerData.contains(tag_blood)?playerData.getInt(tag_blood):0;
            CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
            CompoundTag itemTag = customData.copyTag();
            int itemBlood = itemTag.contains(tag_blood)?itemTag.getInt(tag_blood):0;
            // The component is written only when the two values differ, so an unchanged pool does
            // not rewrite the stack every tick.
            if (itemBlood != serverBlood) {
                // A zero pool is stored as an absent key rather than 0, which the client branch
                // above then reads as "remove".
                if (serverBlood > 0) {
                    itemTag.putInt(tag_blood, serverBlood);
                } else {
                    itemTag.remove(tag_blood);
                }
                // copyTag gave a separate tag, so the edit only reaches the stack through set.
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(itemTag));
            }
            return;
        }
    }

    /**
     * Moving to a stack of the same item, such as swapping one grail for another, keeps the pool.
     * Any other unequip clears it on the server.
     */
    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        super.onUnequip(slotContext, newStack, stack);
        if (newStack.getItem() == stack.getItem()) {
            return;
        }
        if (!slotContext.entity().level().isClientSide()) {
            if (slotContext.entity() instanceof Player player) {
                player.getPersistentData().remove(tag_blood);
                return;
            }
        }
    }

    /**
     * A player may equip the grail only if none is worn or the single worn grail is this exact
     * stack (compared by reference); a second copy is refused. Entities that are not players are
     * always refused.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        if (!super.canEquip(slotContext, stack)) {
            return false;
        }
        if (slotContext.entity() instanceof Player player) {
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.BLOOD_GRAIL.get());
            return stackList.isEmpty() || stackList.size() == 1 && stackList.get(0) == stack;
        }
        return false;
    }

    /**
     * Static event handlers that read and change the pool. Pre-damage handlers run at HIGHEST and
     * post-damage or absorb handlers at LOWEST, so spending comes before conversion.
     */
    @EventBusSubscriber
    public static class GrailEvent {

        //增加血，返回增加是否有效
        private static boolean addBlood(Player player, ItemStack stack, BloodGrailItem relic, CompoundTag tag, int add) {
            // Checked before the sacrifice scaling, so a zero or negative gain never turns
            // positive.
            if (add <= 0) {
                return false;
            }
            if (relic.isAbilityUnlocked(stack, sacrifice)) {
                float maxHealth = Math.max(1, player.getMaxHealth());
                float healthPercent = player.getHealth() / maxHealth;
                float maxBonus = (float) relic.getStatValue(stack, sacrifice, self_mutilation);
                float currentBonus = Math.max(0, (1 - healthPercent) * maxBonus);
                add = (int)(add*(1+currentBonus));
            }
            int full = (int) (player.getMaxHealth() * relic.getStatValue(stack, feast, blood_pool));
            full = Math.max(1, full);
            int blood = tag.contains(tag_blood)?tag.getInt(tag_blood):0;
            // The clamp guards against a stored value above the current capacity, for example
            // after max health has dropped.
            blood = Math.max(0, Math.min(blood, full));
            if (blood >= full || blood + add > full) {
                if (relic.isAbilityUnlocked(stack, violent)) {
                    relic.spreadRelicExperience(player, stack, 1);
                }
            }
            // A full pool rejects the gain outright; a partial pool takes what fits and drops the
            // rest.
            if (blood < full) {
                relic.spreadRelicExperience(player, stack, 1);
                int newBlood = Math.max(0, Math.min(blood + add, full));
                tag.putInt(tag_blood, newBlood);
                return true;
            }
            return false;
        }

        //按血量比例增加受到的伤害，并将增加的部分转为血
        public static boolean onLivingIncomingDamageHIGHEST(LivingIncomingDamageEvent event) {
            if (event.getEntity() instanceof Player player) {
                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.BLOOD_GRAIL.get());
                if (stackList.isEmpty()) {
                    return false;
                }
                ItemStack stack = stackList.get(0);
                BloodGrailItem relic = (BloodGrailItem) stack.getItem();
                if (!relic.isAbilityUnlocked(stack, violent)) {
                    return false;
                }
                float damage = event.getAmount();
                if (damage <= 0 || !player.isAlive()) {
                    return false;
                }
                CompoundTag tag = player.getPersistentData();
                // The capacity and clamp follow the same formula as addBlood, so the ratio
                // blood/full stays within 0..1.
                int full = Math.max(1, (int) (player.getMaxHealth() * relic.getStatValue(stack, feast, blood_pool)));
                int blood = Math.max(0, Math.min(tag.contains(tag_blood)?tag.getInt(tag_blood):0, full));
                if (blood <= 0) {
                    return false;
                }
                // Truncated to int, so small hits or a thin pool give 0 and end the method without
                // effect.
                int additionDamage = (int) (blood * 1F / full * (float) relic.getStatValue(stack, violent, addition) * damage);
                if (additionDamage <= 0) {
                    return false;
                }
                event.setAmount(damage + additionDamage);
                addBlood(player, stack, relic, tag, additionDamage);
                return true;
            }
            return false;
        }

        //血先抵消受到的伤害，剩余伤害按比例转为血
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onLivingIncomingDamageLOWEST(LivingIncomingDamageEvent event) {
            if (event.getEntity() instanceof Player player) {
                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.BLOOD_GRAIL.get());
                if (stackList.isEmpty()) {
                    return;
                }
                ItemStack stack = stackList.get(0);
                BloodGrailItem relic = (BloodGrailItem) stack.getItem();
                float damage = event.getAmount();
                if (damage <= 0) {
                    return;
                }
                CompoundTag tag = player.getPersistentData();
                if (relic.isAbilityUnlocked(stack, coffin_chrysalis)) {
                    int full = Math.max(1, (int) (player.getMaxHealth() * relic.getStatValue(stack, feast, blood_pool)));
                    int blood = Math.max(0, Math.min(tag.contains(tag_blood)?tag.getInt(tag_blood):0, full));
                    if (blood > 0) {
                        // Each blood point absorbs one point of damage.
                        float remainingDamage = damage - blood;
                        if (remainingDamage > 0) {
                            event.setAmount(remainingDamage);
                            blood = 0;
                            damage = remainingDamage;
                        } else {
                            // Full absorption cancels the event as well as zeroing the amount.
                            event.setAmount(0F);
                            event.setCanceled(true);
                            // Fractional damage is rounded up, so 3.5 damage against 5 blood
                            // leaves 1.
                            blood = Math.max(0, blood - (int)Math.ceil(damage));
                            damage = 0;
                        }
                        tag.putInt(tag_blood, blood);
                        // Absorbing at least some damage grants 1 experience, whether or not the
                        // hit was fully covered.
                        relic.spreadRelicExperience(player, stack, 1);
                    }
                }
                if (damage > 0) {
                    double efficiency = relic.getStatValue(stack, greed, translation);
                    // Example: 8 remaining damage with translation 0.13 gives (int)1.04 = 1 blood.
                    int add = (int) (damage * efficiency);
                    addBlood(player, stack, relic, tag, add);
                } else {
                    // Damage was positive on entry, so this branch runs only when the blood fully
                    // absorbed the hit.
                    player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1, 1.2F);
                }
            }
        }

        //玩家造成的最终伤害按比例转为血
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onPlayerAttackLOWEST(LivingDamageEvent.Post event) {
            if (event.getSource().getEntity() instanceof Player player) {
                // Damage with a separate direct entity, such as a projectile, does not count; only
                // the player's own direct hits do.
                if (event.getSource().getDirectEntity() != player) {
                    return;
                }
                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.BLOOD_GRAIL.get());
                if (stackList.isEmpty()) {
                    return;
                }
                ItemStack stack = stackList.get(0);
                BloodGrailItem relic = (BloodGrailItem) stack.getItem();
                // This total already includes any violent bonus added in the Pre handler below.
                float damage = event.getNewDamage();//最终造成伤害
                if (damage <= 0) {
                    return;
                }
                CompoundTag tag = player.getPersistentData();
                int add = (int) (damage * relic.getStatValue(stack, greed, translation));
                addBlood(player, stack, relic, tag, add);
                return;
            }
        }

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void onPlayerAttackHIGHEST(LivingDamageEvent.Pre event) {
            if (event.getSource().getEntity() instanceof Player player) {
                if (event.getSource().getDirectEntity() != player) {
                    return;
                }
                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.BLOOD_GRAIL.get());
                if (stackList.isEmpty()) {
                    return;
                }
                ItemStack stack = stackList.get(0);
                BloodGrailItem relic = (BloodGrailItem) stack.getItem();
                float damage = event.getNewDamage();
                if (damage <= 0) {
                    return;
                }
                CompoundTag tag = player.getPersistentData();
                //根据血量比例增加伤害，并消耗对应的血
                if (relic.isAbilityUnlocked(stack, violent)) {
                    int full = Math.max(1, (int) (player.getMaxHealth() * relic.getStatValue(stack, feast, blood_pool)));
                    int blood = Math.max(0, Math.min(tag.contains(tag_blood)?tag.getInt(tag_blood):0, full));
                    if (blood > 0) {
                        // Same ratio as the incoming case. With blood 8 of 8, addition 0.5 and
                        // damage 20 the bonus is 10.
                        int additionDamage = (int) (blood * 1F / full * (float) relic.getStatValue(stack, violent, addition) * damage);
                        if (additionDamage > 0) {
                            // The bonus can never exceed the pool, so in that example it drops to
                            // 8 and the pool empties. Each bonus point costs one blood.
                            if (additionDamage > blood) {
                                additionDamage = blood;
                                blood = 0;
                            } else {
                                blood = Math.max(0, blood - additionDamage);
                            }
                            event.setNewDamage(damage + additionDamage);
                            tag.putInt(tag_blood, blood);
                        }
                    }
                }
                //攻击时按比例扣除自身生命值，最低保留1点
                if (relic.isAbilityUnlocked(stack, sacrifice)) {
                    float oldHealth = player.getHealth();
                    // Health is multiplied by (1 - self_mutilation) and never set below 1. For
                    // example, 20 health at 0.1 becomes 18.
                    float mutilateFactor = 1 - (float) relic.getStatValue(stack, sacrifice, self_mutilation);
                    float newHealth = Math.max(oldHealth * mutilateFactor, 1);
                    player.setHealth(newHealth);
                    // Experience is granted only when health actually went down, not when the
                    // floor of 1 held it.
                    if (newHealth < oldHealth) {
                        relic.spreadRelicExperience(player, stack, 1);
                    }
                }
            }
        }

        //血量回复
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onPlayerHeal(LivingHealEvent event) {
            if (event.getEntity() instanceof Player player) {
                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.BLOOD_GRAIL.get());
                if (stackList.isEmpty()) {
                    return;
                }
                ItemStack stack = stackList.get(0);
                BloodGrailItem relic = (BloodGrailItem) stack.getItem();
                if (!relic.isAbilityUnlocked(stack, coffin_chrysalis)) {
                    return;
                }
                float heal = event.getAmount();
                if (heal <= 0) {
                    return;
                }
                CompoundTag tag = player.getPersistentData();
                float maxHp = Math.max(1, player.getMaxHealth());
                float hp = player.getHealth();
                float magnificationRatio = (float) relic.getStatValue(stack, coffin_chrysalis, magnification);
                if (magnificationRatio <= 0) {
                    return;
                }
                float newHp = hp;
                // With ratio ≥ 1, newHp stays at hp, so all healing is withheld and converted. At
                // full health the conversion is halved and grants 1 extra experience.
                if (magnificationRatio >= 1) {
                    if (hp >= maxHp) {
                        addBlood(player, stack, relic, tag, (int) (heal * magnificationRatio * 0.5F));
                        relic.spreadRelicExperience(player, stack, 1);
                    } else {
                        // Ceil plus a floor of 1 makes any positive heal yield at least 1 blood.
                        addBlood(player, stack, relic, tag, Math.max(1, (int) Math.ceil(heal * magnificationRatio)));
                    }
                } else {
                    float need = (maxHp - hp) / (1 - magnificationRatio);
                    if (need > heal) {
                        newHp = hp + heal * (1 - magnificationRatio);
                        addBlood(player, stack, relic, tag, Math.max(1, (int)Math.ceil(heal * magnificationRatio)));
                    } else {
                        newHp = maxHp;
                        float bloodFromNeed = need * magnificationRatio;
                        float overflowHeal = heal - need;
                        // Healing beyond what was needed converts at half the ratio and is
                        // truncated as a whole.
                        addBlood(player, stack, relic, tag, (int)(bloodFromNeed + overflowHeal * magnificationRatio * 0.5F));
                        if (overflowHeal > 0) {
                            relic.spreadRelicExperience(player, stack, 1);
                        }
                    }
                }
                // The event now carries only the health that is actually gained, so withheld
                // healing never reaches the player.
                event.setAmount(Math.max(0, newHp - hp));
            }
        }

        /**
         * Death always empties the pool, whatever was equipped.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onLivingDeathLOWEST(LivingDeathEvent event) {
            if (event.getEntity() instanceof Player player) {
                player.getPersistentData().remove(tag_blood);
            }
        }
    }
}
