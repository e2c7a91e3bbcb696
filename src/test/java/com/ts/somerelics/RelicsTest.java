/*
 * Tests the rules shared by the relics, using the host's single player: which items a curio slot
 * takes, how experience and levels grow, how stats roll and scale, how cooldowns count down, and
 * how casts act by cast type. It also covers the time relic turning into the infinite relic.
 * Stacks go in through equip, which inserts the way the Curios slot does. After each test, every
 * curio slot and the main inventory are cleared and the server ticks once, so each test starts
 * with nothing worn.
 */
package com.ts.somerelics;

import static com.ts.somerelics.TestHost.*;
import static com.ts.somerelics.core.ModItems.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ts.somerelics.item.ProtectionItem;
import com.ts.somerelics.item.YinYangPendantItem;
import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RelicsTest {
    /**
     * Every test gets the same host player, which is why the AfterEach cleanup is needed.
     */
    private final ServerPlayer player = TestHost.boot().player;

    // Equips a new stack of the item as Curios' slot does; gives the worn stack, or EMPTY if refused.
    private ItemStack equip(int slot, Item item) {
        // With simulate false the insert is real; if the slot refuses the stack, the slot stays
        // empty and EMPTY comes back.
        curios(player).insertItem(slot, new ItemStack(item), false);
        return curios(player).getStackInSlot(slot);
    }

    private static RelicItem relic(ItemStack stack) {
        // Throws ClassCastException for any stack whose item is not a relic.
        return (RelicItem) stack.getItem();
    }

    @AfterEach
    void unequip() {
        for (int i = 0; i < curios(player).getSlots(); i++) curios(player).setStackInSlot(i, ItemStack.EMPTY);
        player.getInventory().items.replaceAll(stack -> ItemStack.EMPTY);
        // One tick lets the server process the removals before the next test equips anything.
        tick(1);
    }

    @Test
    void timeGainsOneExperienceASecondAndBecomesTheInfinite() {
        ItemStack time = equip(0, TIME.get());
        tick(20);
        // Twenty ticks is one second, and it earns exactly 1 experience.
        assertEquals(1, relic(time).getRelicExperience(time));
        // 3599 plus the next second's 1 reaches 3600, which replaces the worn stack in slot 0 with
        // the infinite relic.
        relic(time).setRelicExperience(time, 3599);
        tick(20);
        assertTrue(curios(player).getStackInSlot(0).is(THE_INFINITE.get()));

        // Slot 0 now holds the infinite relic, not time, so a second time relic is accepted.
        ItemStack second = equip(1, TIME.get());
        relic(second).setRelicExperience(second, 3599);
        tick(20);
        // With an infinite relic already worn, the converted stack leaves slot 1 and goes into the
        // main inventory.
        assertTrue(curios(player).getStackInSlot(1).isEmpty());
        assertTrue(player.getInventory().items.stream().anyMatch(stack -> stack.is(THE_INFINITE.get())));
    }

    @Test
    void theInfiniteSpreadsExperienceAndStartsOverAtMaxLevel() {
        ItemStack infinite = equip(0, THE_INFINITE.get()), crime = equip(1, CRIME.get());
        // 59 plus the next second's 1 reaches the infinite relic's cap, after which its level,
        // points and experience are all back at 0.
        relic(infinite).setRelicExperience(infinite, 59);
        tick(20);
        assertEquals(0, relic(infinite).getRelicLevel(infinite));
        assertEquals(0, relic(infinite).getRelicLevelingPoints(infinite));
        assertEquals(0, relic(infinite).getRelicExperience(infinite));
        // The crime relic, worn alongside, gets 1 experience in the same second.
        assertEquals(1, relic(crime).getRelicExperience(crime));
    }

    @Test
    void oneCopyOfARelicPerWearerAndOnlyItemsOfTheSlotTag() {
        assertFalse(equip(0, TIME.get()).isEmpty());
        // A second copy of a worn relic is refused in any slot.
        assertTrue(equip(1, TIME.get()).isEmpty());
        assertFalse(equip(1, CRIME.get()).isEmpty());
        // The power saw is refused because it is not in the slot's tag.
        assertTrue(equip(2, POWER_SAW.get()).isEmpty());
        curios(player).setStackInSlot(0, ItemStack.EMPTY);
        // Once the first copy is taken off, the same relic fits again in another slot.
        assertFalse(equip(2, TIME.get()).isEmpty());
        // the client's copy of the slots (the slot screen asks it too) takes what the server's takes
        tick(1);
        // Simulates an insert into slot 3 for every item in the mod's namespace on both sides.
        // Time and crime are worn, so they should be refused on the client as well; the item key
        // names any item that differs.
        BuiltInRegistries.ITEM.holders().filter(item -> item.key().location().getNamespace().equals("somerelics")).forEach(item -> assertEquals(
                curios(player).insertItem(3, new ItemStack(item.value()), true).getCount(),
                curios(Minecraft.getInstance().player).insertItem(3, new ItemStack(item.value()), true).getCount(), item.key().toString()));
    }

    @Test
    void levelsCostInitialCostPlusStepPerLevelUpToMaxLevel() {
        ItemStack crime = new ItemStack(CRIME.get());
        RelicItem relic = relic(crime);
        relic.addRelicExperience(crime, 299);
        assertEquals(0, relic.getRelicLevel(crime));
        // 299 stays at level 0 and one more reaches level 1, so the first level costs 300.
        relic.addRelicExperience(crime, 1);
        assertEquals(1, relic.getRelicLevel(crime));
        assertEquals(1, relic.getRelicLevelingPoints(crime));
        assertFalse(relic.isAbilityUnlocked(crime, "cholera"));
        // From level 1: 400 to reach level 2, then 500 to reach level 3, leaving 10. Each level
        // costs 100 more than the last and gives one point.
        relic.addRelicExperience(crime, 400 + 500 + 10);
        assertEquals(3, relic.getRelicLevel(crime));
        assertEquals(3, relic.getRelicLevelingPoints(crime));
        assertEquals(10, relic.getRelicExperience(crime));
        // Cholera, locked at level 1, is unlocked by level 3.
        assertTrue(relic.isAbilityUnlocked(crime, "cholera"));
        relic.addRelicExperience(crime, 100000);
        assertTrue(relic.isRelicMaxLevel(crime));
        // Any extra experience stops at the maximum level, 5.
        assertEquals(5, relic.getRelicLevel(crime));
    }

    @Test
    void statsRollOnceAndGrowWithTheAbilityLevel() {
        ItemStack crime = new ItemStack(CRIME.get()), grail = new ItemStack(BLOOD_GRAIL.get());
        double vulnerability = relic(crime).getStatValue(crime, "truth", "vulnerability");
        assertTrue(vulnerability >= 0.55 && vulnerability <= 0.7);
        // The stat is rolled once in the range 0.55 to 0.7 and stored, so a second read gives the
        // same value.
        assertEquals(vulnerability, relic(crime).getStatValue(crime, "truth", "vulnerability"));
        // An upgrade needs a leveling point; with none it fails and returns false.
        assertFalse(relic(crime).upgradeAbility(crime, "truth"));
        relic(crime).setRelicLevelingPoints(crime, 1);
        assertTrue(relic(crime).upgradeAbility(crime, "truth"));
        // One upgrade of truth lowers vulnerability by exactly 0.05.
        assertEquals(vulnerability - 0.05, relic(crime).getStatValue(crime, "truth", "vulnerability"), 1e-9);

        double pool = relic(grail).getStatValue(grail, "feast", "blood_pool");
        relic(grail).setRelicLevelingPoints(grail, 1);
        relic(grail).upgradeAbility(grail, "feast");
        // One upgrade of feast triples the blood pool.
        assertEquals(pool * 3, relic(grail).getStatValue(grail, "feast", "blood_pool"), 1e-9);
    }

    @Test
    void cooldownsCountDownWhileWornOrHeld() {
        ItemStack crime = equip(0, CRIME.get()), rapier = new ItemStack(SHATTERING_RAPIER.get());
        // The rapier goes in the selected hotbar slot, so it is held rather than worn.
        player.getInventory().items.set(player.getInventory().selected, rapier);
        // A cooldown of 2 is still running after one tick and over after the second.
        relic(crime).setAbilityCooldown(crime, "truth", 2);
        relic(rapier).setAbilityCooldown(rapier, "shattering_burst", 2);
        tick(1);
        assertTrue(relic(crime).isAbilityOnCooldown(crime, "truth"));
        tick(1);
        assertFalse(relic(crime).isAbilityOnCooldown(crime, "truth"));
        // The held rapier's cooldown ends on the same tick as the worn relic's.
        assertFalse(relic(rapier).isAbilityOnCooldown(rapier, "shattering_burst"));
    }

    @Test
    void castsFollowTheCastType() {
        ItemStack fissure = equip(0, FISSURE.get()), loose = new ItemStack(FISSURE.get());
        // A worn fissure has flicker ticking from the start, and casting it turns it off.
        assertTrue(relic(fissure).isAbilityTicking(fissure, "flicker"));
        relic(fissure).castAbility(fissure, player, "flicker");
        relic(loose).castAbility(loose, player, "flicker");
        assertFalse(relic(fissure).isAbilityTicking(fissure, "flicker"));
        // The unworn stack ends with flicker ticking after its cast.
        assertTrue(relic(loose).isAbilityTicking(loose, "flicker"));
        relic(fissure).castAbility(fissure, player, "flicker");
        assertTrue(relic(fissure).isAbilityTicking(fissure, "flicker"));

        ItemStack pendant = equip(1, YIN_YANG_PENDANT.get());
        YinYangPendantItem yinYang = (YinYangPendantItem) pendant.getItem();
        yinYang.castAbility(pendant, player, "stance");
        // The first stance cast leaves the pendant in YANG.
        assertEquals(YinYangPendantItem.Mode.YANG, yinYang.getMode(pendant));
        yinYang.setAbilityCooldown(pendant, "stance", 100);
        yinYang.castAbility(pendant, player, "stance");
        // While stance is on cooldown, casting changes nothing.
        assertEquals(YinYangPendantItem.Mode.YANG, yinYang.getMode(pendant));

        ItemStack protection = equip(2, PROTECTION.get());
        relic(protection).setRelicLevel(protection, 20);
        relic(protection).castAbility(protection, player, "overclock");
        // A fresh protection stack has a broken layer, so overclock does not start.
        assertFalse(relic(protection).isAbilityTicking(protection, "overclock"));
        CompoundTag layers = new CompoundTag();
        // Builds a layers tag with one layer, takes out its broken flag, and writes it onto the
        // stack.
        ProtectionItem.getOrCreateLayersTag(layers, 1).getCompound(0).remove(ProtectionItem.TAG_BROKEN);
        ProtectionItem.upgradeData(protection, layers);
        relic(protection).castAbility(protection, player, "overclock");
        assertTrue(relic(protection).isAbilityTicking(protection, "overclock"));
        // A second cast stops a running overclock and starts its cooldown.
        relic(protection).castAbility(protection, player, "overclock");
        assertFalse(relic(protection).isAbilityTicking(protection, "overclock"));
        assertTrue(relic(protection).isAbilityOnCooldown(protection, "overclock"));
    }
}
