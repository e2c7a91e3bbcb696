/*
 * Runs combat scenarios on the server against players and zombies placed at x = 200, away from the
 * origin. Each test wears relics at a chosen level, deals or takes damage, and compares health,
 * max health, attributes, tags or stored counts with values derived from the relic's own stats.
 * The central damage handler runs relic effects in a fixed order with early returns, and several
 * tests depend on that order. Every spawned player and zombie is recorded, so the after-each step
 * discards them and removes players from the player list.
 */
package com.ts.somerelics;

import static com.ts.somerelics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.ts.somerelics.core.ModDamageTypes;
import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.item.CrimeItem;
import com.ts.somerelics.item.FateItem;
import com.ts.somerelics.item.FissureItem;
import com.ts.somerelics.item.ShatteringRapierItem;
import com.ts.somerelics.item.SparkItem;
import com.ts.somerelics.item.TheGiftOfCreationItem;
import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CombatTest {
    private final MinecraftServer server = TestHost.boot().server;
    private final ServerLevel level = server.overworld();
    /**
     * Everything made by join or zombie, which cleanUp discards after each test.
     */
    private final List<Entity> spawned = new ArrayList<>();

    @AfterEach
    void cleanUp() {
        spawned.forEach(Entity::discard);
        // Discarding a player does not take it off the server's player list, so it is removed from
        // the list here too.
        server.getPlayerList().getPlayers().removeAll(spawned);
    }

    // A fresh player with no natural regeneration (hunger below 18).
    private <T extends ServerPlayer> T join(T player) {
        TestHost.join(player);
        // With the player at z = 0 and zombies at z = 3, the two start three blocks apart along z.
        player.setPos(200, 1, 0);
        player.getFoodData().setFoodLevel(17);
        spawned.add(player);
        return player;
    }

    private ServerPlayer player() {
        return join(newPlayer("P"));
    }

    private Zombie zombie() {
        Zombie zombie = new Zombie(level);
        zombie.setPos(200, 1, 3);
        level.addFreshEntity(zombie);
        spawned.add(zombie);
        return zombie;
    }

    private static double stat(ItemStack stack, String ability, String stat) {
        return ((RelicItem) stack.getItem()).getStatValue(stack, ability, stat);
    }

    private static void cast(ItemStack stack, Player player, String ability) {
        ((RelicItem) stack.getItem()).castAbility(stack, player, ability);
    }

    private static CompoundTag customData(ItemStack stack) {
        // Works on a copy of the stack's custom data, so edits to the returned tag do not reach
        // the stack.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    @Test
    void soulDamageLowersMaxHealthForGoodAndKillsAtMaxHealth() {
        Zombie zombie = zombie();
        DamageSource soul = ModDamageTypes.getSource(level, ModDamageTypes.SOUL_DAMAGE);
        // The invulnerability window is set before the call and checked after, which shows that
        // noTranslationDamage neither respects nor resets it.
        zombie.invulnerableTime = 15;
        Somerelics.SomerelicsEvent.noTranslationDamage(zombie, soul, 5);
        assertEquals(15, zombie.getMaxHealth());
        // Five soul damage lowers max health from 20 to 15 and health from 20 to 10.
        assertEquals(10, zombie.getHealth());
        assertEquals(15, zombie.invulnerableTime);
        // a player's hit from z = 0 pushes the zombie (z = 3) away, unless it goes through noTranslationDamage
        DamageSource hit = level.damageSources().playerAttack(player());
        Somerelics.SomerelicsEvent.noTranslationDamage(zombie, hit, 1);
        assertEquals(Vec3.ZERO, zombie.getDeltaMovement());
        zombie.invulnerableTime = 0;
        zombie.hurt(hit, 1);
        assertEquals(new Vec3(0, 0, 0.4), zombie.getDeltaMovement());
        // Lowering max health from 15 by 14.5 would leave 0.5, but the asserts show it stops at 1,
        // and this hurt call reports false.
        assertFalse(zombie.hurt(soul, 14.5F));
        assertEquals(1, zombie.getMaxHealth());
        assertEquals(1, zombie.getHealth());
        zombie.hurt(soul, 1);
        // At max health 1, one more soul hit puts the zombie into the dying pose.
        assertEquals(Pose.DYING, zombie.getPose());
    }

    @Test
    void yinYangCutsDamageAndUnStoresItForTheNextHit() {
        ServerPlayer yin = player();
        ItemStack pendant = wear(yin, 0, ModItems.YIN_YANG_PENDANT.get(), 0);
        Zombie zombie = zombie();
        zombie.doHurtTarget(yin);
        // A zombie hit of 3 is cut by the reduction_per fraction; with 0.2 the wearer ends at 20 -
        // 2.4 = 17.6.
        assertEquals(20 - 3 * (1 - stat(pendant, "stance", "reduction_per")), yin.getHealth(), 1e-4);

        ServerPlayer player = player();
        ItemStack stack = wear(player, 0, ModItems.YIN_YANG_PENDANT.get(), 25);
        tick(1);
        // The tick before the cast lets the level 25 pendant settle before its stance is switched.
        cast(stack, player, "stance");
        player.setHealth(10);
        // In this stance the hit is stored rather than taken, so health stays at 10.
        assertFalse(zombie.doHurtTarget(player));
        assertEquals(10, player.getHealth());
        player.attack(zombie);
        // The zombie loses the fist's 1 plus 0.9 taken from the stored hit.
        assertEquals(20 - 1 - 0.9, zombie.getHealth(), 1e-4);
        tick(20);
        // Over the next second the wearer gains the same 0.9 back, ending at 10.9.
        assertEquals(10.9, player.getHealth(), 1e-4);
    }

    @Test
    void shieldBlocksEveryNthHitAndReducesTheOthers() {
        ServerPlayer player = player();
        ItemStack stack = wear(player, 0, ModItems.SHIELD_OF_THE_CENTURY.get(), 5);
        long times = Math.round(stat(stack, "absolute_defense", "times"));
        // Each 1-damage hit is reduced to 1 / (k + 1); with a magnification of 0.5, k = 0.1 and
        // each hit costs about 0.909.
        float k = 1 / (20 * (float) stat(stack, "extreme_reduction", "magnification"));
        DamageSource source = level.damageSources().mobAttack(zombie());
        for (int i = 1; i < times; i++) {
            // Clearing invulnerability before every hit keeps the engine from ignoring the
            // repeated hits.
            player.invulnerableTime = 0;
            assertTrue(player.hurt(source, 1));
        }
        assertEquals(20 - (times - 1) / (k + 1), player.getHealth(), 1e-3);
        player.invulnerableTime = 0;
        // The times-th hit is blocked outright and the hit counter is cleared from persistent
        // data.
        assertFalse(player.hurt(source, 1));
        assertFalse(player.getPersistentData().contains("somerelics:hurt_times"));
    }

    @Test
    void bloodGrailFillsFromDamageAndHealingAndSpendsItOnHits() {
        ServerPlayer player = player();
        ItemStack stack = wear(player, 0, ModItems.BLOOD_GRAIL.get(), 10);
        DamageSource source = level.damageSources().mobAttack(zombie());
        player.hurt(source, 10);
        // Taking 10 damage fills one unit of blood.
        assertEquals(1, player.getPersistentData().getInt("somerelics:blood"));
        float m = (float) stat(stack, "coffin_chrysalis", "magnification");
        player.heal(5);
        // Healing 5 is reduced by the coffin_chrysalis magnification, and it adds another unit of
        // blood.
        assertEquals(10 + 5 * (1 - m), player.getHealth(), 1e-4);
        assertEquals(2, player.getPersistentData().getInt("somerelics:blood"));
        player.invulnerableTime = 0;
        // With blood stored, a hit is cancelled and costs one unit.
        assertFalse(player.hurt(source, 1));
        assertEquals(1, player.getPersistentData().getInt("somerelics:blood"));
        tick(1);
        // A tick copies the player's blood count into the stack's custom data.
        assertEquals(1, customData(stack).getInt("somerelics:blood"));
        player.kill();
        // Death clears the blood count from persistent data.
        assertFalse(player.getPersistentData().contains("somerelics:blood"));
    }

    @Test
    void sparkMarksBurnsHealsBurstsAndRewardsTheKill() {
        ServerPlayer player = player();
        ItemStack stack = wear(player, 0, ModItems.SPARK.get(), 40);
        SparkItem spark = (SparkItem) stack.getItem();
        Zombie zombie = zombie();
        player.attack(zombie);
        // A first hit gives the relic one experience point and marks the target with the spark
        // tag.
        assertEquals(1, spark.getRelicExperience(stack));
        assertTrue(zombie.getTags().contains(SparkItem.tag_spark_root));
        player.setHealth(10);
        tick(20);
        // After a second of burning, the zombie is below the 19 left after the fist hit and has
        // lost max health, while the wearer has healed.
        assertTrue(zombie.getHealth() < 19 && zombie.getMaxHealth() < 20);
        assertTrue(player.getHealth() > 10);
        float maxHealth = zombie.getMaxHealth();
        cast(stack, player, "ember_tide");
        assertTrue(zombie.getMaxHealth() < maxHealth);
        float health = zombie.getHealth();
        zombie.invulnerableTime = 0;
        zombie.hurt(level.damageSources().onFire(), 1);
        // A marked zombie takes fire damage of 1 plus the ember_tide warm stat.
        assertEquals(health - 1 - stat(stack, "ember_tide", "warm"), zombie.getHealth(), 1e-4);
        int experience = spark.getRelicExperience(stack);
        zombie.kill();
        assertEquals(experience + 5, spark.getRelicExperience(stack));
        // The kill gives 5 experience and removes the spark tag and its persistent data.
        assertFalse(zombie.getTags().contains(SparkItem.tag_spark_root) || zombie.getPersistentData().contains(SparkItem.tag_spark_root));
    }

    @Test
    void rapierStoresPartOfEachHitBurstsAndGrowsOnKills() {
        ServerPlayer player = player();
        ItemStack rapier = new ItemStack(ModItems.SHATTERING_RAPIER.get());
        ((RelicItem) rapier.getItem()).setRelicLevel(rapier, 20);
        player.setItemInHand(InteractionHand.MAIN_HAND, rapier);
        // The tick applies the held rapier's attribute modifiers, giving 4 attack damage.
        tick(1);
        assertEquals(4, player.getAttributeValue(Attributes.ATTACK_DAMAGE));
        Zombie zombie = zombie();
        player.attack(zombie);
        float stored = zombie.getPersistentData().getFloat(ShatteringRapierItem.tag_cumulative_damage);
        // Each hit stores attack times the dialysis progressive stat on the target.
        assertEquals(4 * stat(rapier, "dialysis", "progressive"), stored, 1e-5);
        zombie.invulnerableTime = 0;
        player.attack(zombie);
        // After two hits of 4, health would be 12, but the stored amount comes off as well.
        assertEquals(12 - stored, zombie.getHealth(), 1e-4);
        zombie.invulnerableTime = 0;
        float health = zombie.getHealth(), mark = zombie.getPersistentData().getFloat(ShatteringRapierItem.tag_cumulative_damage);
        cast(rapier, player, "shattering_burst");
        // The burst deals the stored mark times burst_multiplier and removes the mark.
        assertEquals(health - mark * stat(rapier, "shattering_burst", "burst_multiplier"), zombie.getHealth(), 1e-4);
        assertFalse(zombie.getPersistentData().contains(ShatteringRapierItem.tag_cumulative_damage));
        zombie.setHealth(1);
        zombie.invulnerableTime = 0;
        player.attack(zombie);
        tick(1);
        // The kill, applied on the next tick, raises the wearer's attack damage above the base of
        // 4.
        assertTrue(zombie.isDeadOrDying() && player.getAttributeValue(Attributes.ATTACK_DAMAGE) > 4);
    }

    @Test
    void fissureFlickersBehindTheTargetAndDeclineHidesTheWearer() {
        ServerPlayer player = player();
        ItemStack stack = wear(player, 0, ModItems.FISSURE.get(), 15);
        ((RelicItem) stack.getItem()).setAbilityTicking(stack, FissureItem.flicker, true);
        tick(1);
        Zombie zombie = zombie();
        // One tick after spawning, the zombie has picked the wearer as its target.
        tick(1);
        assertSame(player, zombie.getTarget());
        player.attack(zombie);
        // The flicker hit deals the fist's 1 plus the backstab upper stat.
        assertEquals(19 - stat(stack, FissureItem.backstab, FissureItem.upper), zombie.getHealth(), 1e-4);
        // The wearer is moved to z = 3 - 0.3 - 1.2 = 1.5, that is 1.5 blocks from the zombie at z
        // = 3.
        assertEquals(3 - 0.3 - 1.2, player.getZ(), 1e-4);
        assertTrue(player.hasEffect(MobEffects.INVISIBILITY));
        assertNull(zombie.getTarget());
        zombie.setTarget(player);
        // During decline the zombie can neither keep nor set the wearer as its target, and its
        // attack fails.
        assertNull(zombie.getTarget());
        player.invulnerableTime = 0;
        assertFalse(zombie.doHurtTarget(player));
        // in decline the wearer is seen from 2 blocks only: the zombie 1.5 away tries and is refused, one 5 away never tries
        Zombie far = zombie();
        far.setPos(player.getX(), player.getY(), player.getZ() + 5);
        List<Entity> seekers = new ArrayList<>();
        Consumer<LivingChangeTargetEvent> seeking = event -> seekers.add(event.getEntity());
        // The listener runs at HIGHEST priority, so it records each target attempt before anything
        // can cancel it. It is removed right after the ten ticks.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, seeking);
        tick(10);
        NeoForge.EVENT_BUS.unregister(seeking);
        assertTrue(seekers.contains(zombie) && !seekers.contains(far));
        assertNull(zombie.getTarget());
        player.invulnerableTime = 0;
        // After those ten ticks the hit lands again even though the wearer is still invisible.
        assertTrue(zombie.doHurtTarget(player));
        tickUntil(() -> !player.hasEffect(MobEffects.INVISIBILITY), 100);
        tick(1);
        // Once invisibility ends, the far zombie targets the wearer again.
        assertSame(player, far.getTarget());
        curios(player).setStackInSlot(0, ItemStack.EMPTY);
        tick(1);
        assertEquals(0.1, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        // After the relic is taken off, movement speed and attack damage are back at the base
        // values of 0.1 and 1.
        assertEquals(1, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
    }

    @Test
    void crimeRecordsDamageTypesRaisesTakenDamageAndSplitsHits() {
        ServerPlayer player = player();
        ItemStack stack = wear(player, 0, ModItems.CRIME.get(), 3);
        Zombie zombie = zombie();
        zombie.doHurtTarget(player);
        // The zombie's 3 damage is raised by the truth vulnerability stat, so 0.5 would leave the
        // wearer at 15.5.
        assertEquals(20 - 3 * (1 + stat(stack, CrimeItem.truth, CrimeItem.vulnerability)), player.getHealth(), 1e-4);
        player.attack(zombie);
        assertEquals(Set.of("minecraft:mob_attack", "minecraft:player_attack"), CrimeItem.getRecordedTypes(stack));
        // The wearer's fist hit, which would take 1, leaves the zombie at 18.
        assertEquals(18, zombie.getHealth());
    }

    @Test
    void fateSurvivesLethalHitsByLuckAndResetsOnDeath() {
        long seed = 0;
        // Finds the first seed whose first double falls in [1/1024, 1/512).
        for (double roll = 0; roll < 1 / 1024.0 || roll >= 1 / 512.0; ) roll = RandomSource.create(++seed).nextDouble();
        long lucky = seed;
        ServerPlayer player = join(new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "P"), ClientInformation.createDefault()) {
            @Override
            public RandomSource getRandom() {
                // A new source is built on each call, so every roll the relic makes returns that
                // same small value.
                return RandomSource.create(lucky);
            }
        });
        ItemStack stack = wear(player, 0, ModItems.FATE.get(), 0);
        tick(1);
        // The tick applies the relic's luck at count 0, which is 1.
        assertEquals(1, player.getAttributeValue(Attributes.LUCK));
        DamageSource source = level.damageSources().mobAttack(zombie());
        assertFalse(player.hurt(source, 100));
        // The lethal hit is survived at health 2 and the count goes from 0 to 1.
        assertEquals(2, player.getHealth());
        assertEquals(1, FateItem.getCount(stack));
        // a lethal hit that decline's invulnerability already cancels uses no rescue
        CompoundTag fissure = new CompoundTag();
        fissure.putLong("invul_ticks", Long.MAX_VALUE);
        player.getPersistentData().put("somerelics:fissure", fissure);
        // Decline's invulnerability cancels this hit before fate runs, so the count stays at 1.
        assertFalse(player.hurt(source, 100));
        assertEquals(1, FateItem.getCount(stack));
        player.getPersistentData().remove("somerelics:fissure");
        FateItem.setCount(stack, 9);
        player.invulnerableTime = 0;
        assertFalse(player.hurt(source, 100));
        // At count 9 the rescue still works, and the count drops to 0.
        assertEquals(0, FateItem.getCount(stack));
        tick(1);
        // After the tick, luck is 2.
        assertEquals(2, player.getAttributeValue(Attributes.LUCK));
        FateItem.setCount(stack, 10);
        player.kill();
        assertTrue(player.isDeadOrDying());
        // Dying resets a count of 10 to 0.
        assertEquals(0, FateItem.getCount(stack));
    }

    @Test
    void giftRegeneratesChargesHealsByThemAndReboundsALethalHit() {
        ServerPlayer player = player();
        ItemStack stack = wear(player, 0, ModItems.THE_GIFT_OF_CREATION.get(), 10);
        // Waits up to 7300 ticks for the first charge.
        for (int i = 0; i < 7300 && TheGiftOfCreationItem.getCharges(stack) == 0; i++) tick(1);
        assertEquals(1, TheGiftOfCreationItem.getCharges(stack));
        // Waiting max_time seconds more makes sure that the charge is settled before healing is
        // measured.
        tick((int) (20 * stat(stack, "world", "max_time")));
        player.setHealth(10);
        tick(20);
        // One second heals heal_ratio percent of 20; with a ratio of 5 that is 1.
        assertEquals(10 + 20 * stat(stack, "resonance", "heal_ratio") / 100, player.getHealth(), 1e-4);
        player.invulnerableTime = 0;
        player.hurt(level.damageSources().mobAttack(zombie()), 100);
        // The lethal hit is undone, leaving health at 10; the charge is used up and regeneration
        // is given.
        assertEquals(10, player.getHealth(), 1e-4);
        assertEquals(0, TheGiftOfCreationItem.getCharges(stack));
        assertTrue(player.hasEffect(MobEffects.REGENERATION));
        // full for longer than the longest delay: the spent charge still waits a fresh one
        tick(1);
        assertEquals(0, TheGiftOfCreationItem.getCharges(stack));
    }

    // Somerelics.SomerelicsEvent: Crime first, then Fissure's invul_ticks cancel before soul damage; a relic
    // that settles the hit (Yin-Yang's Un) returns before the Shield counts it.
    @Test
    void centralHandlerKeepsItsOrderAndEarlyReturns() {
        ServerPlayer player = player();
        ItemStack crime = wear(player, 0, ModItems.CRIME.get(), 0);
        CompoundTag fissure = new CompoundTag();
        fissure.putLong("invul_ticks", Long.MAX_VALUE);
        player.getPersistentData().put("somerelics:fissure", fissure);
        // Crime records soul damage first, and Fissure's invulnerability then cancels the hit
        // before soul damage can cut max health.
        assertFalse(player.hurt(ModDamageTypes.getSource(level, ModDamageTypes.SOUL_DAMAGE), 5));
        assertEquals(20, player.getMaxHealth());
        assertEquals(Set.of("somerelics:soul_damage"), CrimeItem.getRecordedTypes(crime));

        ServerPlayer un = player();
        ItemStack pendant = wear(un, 0, ModItems.YIN_YANG_PENDANT.get(), 25);
        wear(un, 1, ModItems.SHIELD_OF_THE_CENTURY.get(), 0);
        tick(1);
        cast(pendant, un, "stance");
        zombie().doHurtTarget(un);
        // Un settles the hit, so the Shield never starts its hit counter.
        assertFalse(un.getPersistentData().contains("somerelics:hurt_times"));
    }
}
