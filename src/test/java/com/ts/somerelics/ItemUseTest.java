/*
 * Covers right-click use, inventory clicks, anvil results and tooltips for the item relics on the
 * host's one shared player. The reset step clears all 41 inventory slots and puts back position,
 * facing, health and hunger before each test, so results do not carry over. Helpers put stacks in
 * slot 0, the selected main hand, and build potions and enchanted stacks from vanilla registries.
 * Relic results are compared with values computed from the relic's own stats. Worn relics are
 * taken off at the end, so later tests start from the default state.
 */
package com.ts.somerelics;

import static com.ts.somerelics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.item.BookOfWisdomItem;
import com.ts.somerelics.item.CrimeItem;
import com.ts.somerelics.item.PhaseItem;
import com.ts.somerelics.item.PotOfGreedItem;
import com.ts.somerelics.item.PowerSawItem;
import com.ts.somerelics.item.SlimeItem;
import com.ts.somerelics.item.TheGiftOfCreationItem;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ItemUseTest {
    private final StandInLoader host = TestHost.boot();
    private final ServerPlayer player = host.player;

    @BeforeEach
    void reset() {
        player.setPos(0.5, 1, 0.5);
        player.setYRot(0);
        player.setXRot(0);
        player.setHealth(player.getMaxHealth());
        // Food level 17 keeps natural regeneration off, so health changes come only from the
        // items.
        player.getFoodData().setFoodLevel(17);
        player.getFoodData().setSaturation(0);
        player.getInventory().selected = 0;
        // Slots 0 to 40 cover the main inventory, armor and offhand (40), the slot the book test
        // uses for lapis.
        for (int i = 0; i < 41; i++) player.getInventory().setItem(i, ItemStack.EMPTY);
    }

    private InteractionResult use(ItemStack stack) {
        // Puts the stack in the selected slot 0, so it is the main-hand item that useItem acts on.
        player.getInventory().setItem(0, stack);
        return player.gameMode.useItem(player, host.level, stack, InteractionHand.MAIN_HAND);
    }

    private static ItemStack potion(MobEffectInstance... effects) {
        ItemStack potion = new ItemStack(Items.POTION);
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.empty(), List.of(effects)));
        return potion;
    }

    private static MobEffectInstance effectIn(ItemStack stack, Holder<MobEffect> effect) {
        // Returns the instance of the given effect stored in the stack's potion contents, or null
        // when that effect is absent.
        for (MobEffectInstance e : stack.get(DataComponents.POTION_CONTENTS).getAllEffects()) if (e.getEffect() == effect) return e;
        return null;
    }

    private Holder<Enchantment> enchantment(String id) {
        return host.server.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(id)));
    }

    private ItemStack enchanted(ItemStack stack, String id, int level) {
        // Starts from the stack's current enchantments, so nested calls add to each other instead
        // of replacing them.
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        enchantments.set(enchantment(id), level);
        stack.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        return stack;
    }

    @Test
    void potOfGreedTakesPotionsBottlesThemAndIsDrunk() {
        InventoryMenu menu = player.inventoryMenu;
        ItemStack pot = new ItemStack(ModItems.POT_OF_GREED.get());
        player.getInventory().setItem(9, pot);
        menu.setCarried(potion(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600), new MobEffectInstance(MobEffects.HEAL, 1)));
        // In the inventory menu, slot 9 is inventory slot 9. A right click with a potion carried
        // lets the pot take it and hands back a glass bottle.
        menu.clicked(9, 1, ClickType.PICKUP, player);
        assertTrue(menu.getCarried().is(Items.GLASS_BOTTLE));
        menu.clicked(9, 1, ClickType.PICKUP, player);
        // Clicking again with the bottle fills it from the pot with the speed effect, which leaves
        // the pot empty.
        assertTrue(menu.getCarried().is(Items.POTION) && effectIn(menu.getCarried(), MobEffects.MOVEMENT_SPEED) != null);
        assertFalse(pot.get(DataComponents.POTION_CONTENTS).hasEffects());
        // A third click gives the potion back to the pot, so it holds speed again for drinking.
        menu.clicked(9, 1, ClickType.PICKUP, player);
        menu.setCarried(ItemStack.EMPTY);
        player.getInventory().setItem(9, ItemStack.EMPTY);

        player.setHealth(10);
        assertEquals(InteractionResult.CONSUME, use(pot));
        tick(32);
        // Drinking for 32 ticks raises health from 10 to 14, applies speed, and leaves the pot
        // empty.
        assertEquals(14, player.getHealth());
        assertTrue(player.hasEffect(MobEffects.MOVEMENT_SPEED));
        assertFalse(pot.get(DataComponents.POTION_CONTENTS).hasEffects());

        PotOfGreedItem relic = (PotOfGreedItem) pot.getItem();
        ItemStack worn = new ItemStack(relic);
        relic.setRelicLevel(worn, 8);
        relic.setAbilityTicking(worn, PotOfGreedItem.absorb, true);
        player.addEffect(new MobEffectInstance(MobEffects.POISON, 600));
        wear(worn);
        // Wearing a level 8 pot with absorb ticking pulls poison off the wearer into the pot,
        // while speed stays on the wearer.
        assertFalse(player.hasEffect(MobEffects.POISON));
        assertTrue(player.hasEffect(MobEffects.MOVEMENT_SPEED));
        assertNotNull(effectIn(worn, MobEffects.POISON));
        relic.setRelicLevel(worn, 17);
        tick(1);
        // At level 17 the next tick clears the poison the pot held.
        assertNull(effectIn(worn, MobEffects.POISON));
        wear(ItemStack.EMPTY);
        player.removeEffect(MobEffects.MOVEMENT_SPEED);
    }

    @Test
    void potMergeRules() {
        PotOfGreedItem relic = (PotOfGreedItem) ModItems.POT_OF_GREED.get();
        ItemStack pot = new ItemStack(relic);
        assertTrue(PotOfGreedItem.absorbEffectIntoPot(pot, new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100), relic));
        assertTrue(PotOfGreedItem.absorbEffectIntoPot(pot, new MobEffectInstance(MobEffects.POISON, 100), relic));
        assertTrue(PotOfGreedItem.absorbEffectIntoPot(pot, new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 300), relic));
        MobEffectInstance speed = effectIn(pot, MobEffects.MOVEMENT_SPEED);
        assertEquals(1, speed.getAmplifier());
        // Two speed entries at the same level merge: 100 + 300 = 400 ticks times the retention
        // stat, at least 20 ticks, and the level rises from 0 to 1.
        assertEquals(Math.max(20, (int) (400 * relic.getStatValue(pot, PotOfGreedItem.sublimation, PotOfGreedItem.retention))), speed.getDuration());
        // A further speed entry at that level is refused.
        assertFalse(PotOfGreedItem.absorbEffectIntoPot(pot, new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 900), relic));
        assertTrue(PotOfGreedItem.absorbEffectIntoPot(pot, new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 50, 3), relic));
        assertEquals(3, effectIn(pot, MobEffects.MOVEMENT_SPEED).getAmplifier());
        // A higher level, 3, replaces the stored speed, taking its own 50-tick duration.
        assertEquals(50, effectIn(pot, MobEffects.MOVEMENT_SPEED).getDuration());
        // Poison is a separate effect and keeps its 100 ticks.
        assertEquals(100, effectIn(pot, MobEffects.POISON).getDuration());
    }

    @Test
    void slimeStoresFoodPastFullSpendsItAndDrainsOnEquip() {
        SlimeItem relic = (SlimeItem) ModItems.SLIME.get();
        ItemStack slime = new ItemStack(relic);
        FoodData food = player.getFoodData();
        food.setFoodLevel(20);
        food.setSaturation(20);
        wear(slime);
        // Eating while food and saturation are full does not fail; the meal's value goes into the
        // slime instead.
        assertEquals(InteractionResult.CONSUME, use(new ItemStack(Items.COOKED_BEEF)));
        tick(32);
        assertTrue(player.getMainHandItem().isEmpty());
        float cap = (float) (20 * relic.getStatValue(slime, SlimeItem.stomach, SlimeItem.stomach_cap));
        // Storage is capped at 20 times the stomach_cap stat.
        assertEquals(cap, SlimeItem.getStoredSaturation(slime), 1e-4);
        player.causeFoodExhaustion(10);
        tick(1);
        assertEquals(cap - 2, SlimeItem.getStoredSaturation(slime), 1e-4);
        // After exhaustion, the stored amount drops by 2 while the player's saturation stays at
        // 20.
        assertEquals(20, food.getSaturationLevel());

        ItemStack full = new ItemStack(relic);
        SlimeItem.setStoredSaturation(full, 7);
        food.setFoodLevel(15);
        food.setSaturation(0);
        wear(full);
        assertEquals(20, food.getFoodLevel());
        // A slime holding 7, worn with food at 15, tops food up to 20 with 5 and puts the other 2
        // into saturation, leaving 0 stored.
        assertEquals(2, food.getSaturationLevel());
        assertEquals(0, SlimeItem.getStoredSaturation(full));
        wear(ItemStack.EMPTY);
    }

    @Test
    void slimeStoresPartOfWhatItsWearerKills() {
        SlimeItem relic = (SlimeItem) ModItems.SLIME.get();
        ItemStack slime = new ItemStack(relic);
        relic.setRelicLevel(slime, 10);
        wear(slime);
        Zombie zombie = new Zombie(host.level);
        host.level.addFreshEntity(zombie);
        zombie.setHealth(1);
        player.attack(zombie);
        assertFalse(zombie.isAlive());
        // The kill stores the zombie's 20 max health times the hp_ratio stat.
        assertEquals(20 * relic.getStatValue(slime, SlimeItem.eat, SlimeItem.hp_ratio), SlimeItem.getStoredSaturation(slime), 1e-4);
        wear(ItemStack.EMPTY);
        zombie.discard();
    }

    // With a second player online, the tear still lands one hit per interval (it runs once per server tick).
    @Test
    void powerSawHitsTearLaterAndBleedRaisesQuickHits() {
        // The second player is online only for the tear hits and is removed before the bleed part.
        ServerPlayer second = TestHost.join(newPlayer("Second"));
        PowerSawItem relic = (PowerSawItem) ModItems.POWER_SAW.get();
        ItemStack saw = new ItemStack(relic);
        relic.setRelicLevel(saw, 7);
        player.getInventory().setItem(0, saw);
        Zombie zombie = new Zombie(host.level);
        // A 100-health zombie survives every hit below, so each loss can be measured.
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        zombie.setHealth(100);
        host.level.addFreshEntity(zombie);
        tick(1);
        player.attack(zombie);
        float hit = 100 - zombie.getHealth();
        long count = Math.round(relic.getStatValue(saw, PowerSawItem.tear, PowerSawItem.count));
        double tear = hit * relic.getStatValue(saw, PowerSawItem.tear, PowerSawItem.damage);
        // Tears come count times a second; with count 4, the first lands on tick 5 and none has
        // landed on tick 4.
        tick((int) (20 / count) - 1);
        assertEquals(100 - hit, zombie.getHealth(), 1e-4);
        tick(1);
        assertEquals(100 - hit - tear, zombie.getHealth(), 1e-4);
        tick(20);
        // Twenty ticks later count tears in all have landed, so tearing stops after count hits.
        assertEquals(100 - hit - count * tear, zombie.getHealth(), 1e-4);
        host.server.getPlayerList().remove(second);
        player.attack(zombie);
        // A second hit within 10 ticks of the last one gets the bleed bonus.
        tick(10);
        float before = zombie.getHealth();
        player.attack(zombie);
        // That quick hit deals the first hit's damage times 1 plus the bleed damage stat.
        assertEquals(hit * (1 + relic.getStatValue(saw, PowerSawItem.bleed, PowerSawItem.damage)), before - zombie.getHealth(), 1e-4);
        zombie.discard();
    }

    @Test
    void tooltipsShowRecordedTypesStoreChargesAndPotContents() {
        ItemStack crime = new ItemStack(ModItems.CRIME.get());
        CrimeItem.addRecordedType(player, crime, "minecraft:fall");
        CrimeItem.addRecordedType(player, crime, "minecraft:generic");
        SlimeItem slimeItem = (SlimeItem) ModItems.SLIME.get();
        ItemStack slime = new ItemStack(slimeItem);
        SlimeItem.setStoredSaturation(slime, 3);
        ItemStack gift = new ItemStack(ModItems.THE_GIFT_OF_CREATION.get());
        TheGiftOfCreationItem.setCharges(gift, 1);
        PhaseItem phaseItem = (PhaseItem) ModItems.PHASE.get();
        ItemStack phase = new ItemStack(phaseItem);
        PhaseItem.setWarpCharges(phase, 1);
        PotOfGreedItem potItem = (PotOfGreedItem) ModItems.POT_OF_GREED.get();
        ItemStack pot = new ItemStack(potItem);
        PotOfGreedItem.absorbEffectIntoPot(pot, new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600, 1), potItem);
        // Formats the cap with one decimal place, as the slime line does.
        String cap = String.format("%.1f", 20 * slimeItem.getStatValue(slime, SlimeItem.stomach, SlimeItem.stomach_cap));
        assertEquals(List.of("Crime", "Recorded damage types: 2", "Slime", "Stored saturation: 3.0/" + cap, "The Gift of Creation",
                "Charges: 1/1", "Phase", "Warp charges: 1/1", "Pot of Greed", "Speed II (00:30)"), Stream.of(crime, slime, gift, phase, pot)
                .flatMap(stack -> stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream()).map(Component::getString).toList());
    }

    @Test
    void powerSawStripsSawsBlocksAndHitsWhatItFaces() {
        BlockPos pos = new BlockPos(0, 2, 2);
        host.level.setBlock(pos, Blocks.OAK_LOG.defaultBlockState(), 3);
        ItemStack saw = new ItemStack(ModItems.POWER_SAW.get());
        player.getInventory().setItem(0, saw);
        // Facing +z level, the player's look ray hits the log at (0, 2, 2), and using the saw on
        // it strips it.
        player.gameMode.useItemOn(player, host.level, saw, InteractionHand.MAIN_HAND, (BlockHitResult) player.pick(4.5, 1, false));
        assertSame(Blocks.STRIPPED_OAK_LOG, host.level.getBlockState(pos).getBlock());

        assertEquals(InteractionResult.CONSUME, use(saw));
        tick(19);
        // Sawing the block takes between 20 and 23 ticks of use.
        assertFalse(host.level.getBlockState(pos).isAir());
        tick(4);
        assertTrue(host.level.getBlockState(pos).isAir());
        // The broken block drops as a stripped log item entity, which is then removed.
        ItemEntity drop = (ItemEntity) host.level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).findFirst().orElseThrow();
        assertTrue(drop.getItem().is(Items.STRIPPED_OAK_LOG));
        drop.discard();

        ServerPlayer target = newPlayer("Target");
        target.setPos(0.5, 1, 2.5);
        host.level.addFreshEntity(target);
        tick(10);
        // Once the block is gone, the saw keeps running and hurts the player standing in front
        // within 10 ticks.
        assertTrue(target.getHealth() < target.getMaxHealth());
        player.releaseUsingItem();
        assertFalse(player.isUsingItem());
        target.discard();
    }

    @Test
    void bookOfWisdomStudiesForLapisAndLevelsAndPracticeStripsCurses() {
        BookOfWisdomItem relic = (BookOfWisdomItem) ModItems.BOOK_OF_WISDOM.get();
        ItemStack book = new ItemStack(relic);
        relic.setRelicLevel(book, 5);
        player.getInventory().setItem(40, new ItemStack(Items.LAPIS_LAZULI, 5));
        player.experienceLevel = 30;
        player.experienceProgress = 0;
        assertEquals(InteractionResult.CONSUME, use(book));
        // Sixty ticks of study use 3 lapis from the offhand and 3 levels, going from 30 to 27, and
        // enchant the book.
        tick(60);
        assertFalse(book.get(DataComponents.ENCHANTMENTS).isEmpty());
        assertEquals(2, player.getOffhandItem().getCount());
        assertEquals(27, player.experienceLevel);

        ItemStack cursed = enchanted(new ItemStack(relic), "vanishing_curse", 1);
        relic.setRelicLevel(cursed, 20);
        player.getInventory().setItem(5, cursed);
        tick(1);
        // Held in inventory slot 5, a level 20 book loses its curse on the next tick.
        assertTrue(cursed.get(DataComponents.ENCHANTMENTS).isEmpty());
    }

    @Test
    void anvilRenamesGrowsIncorporatesAndAppliesTheBook() {
        BookOfWisdomItem relic = (BookOfWisdomItem) ModItems.BOOK_OF_WISDOM.get();
        AnvilMenu menu = new AnvilMenu(1, player.getInventory());
        // The menu is set as the player's open container so clicks on it act for this player, and
        // it is put back at the end.
        player.containerMenu = menu;
        player.experienceLevel = 100;

        ItemStack book = new ItemStack(relic);
        BookOfWisdomItem.setWisdomTier(book, 2);
        assertTrue(book.getHoverName().getString().endsWith(" II"));
        menu.getSlot(0).set(book);
        menu.setItemName("Tome");
        // Renaming keeps the tier suffix, so "Tome" becomes "Tome II".
        assertEquals("Tome II", menu.getSlot(2).getItem().getHoverName().getString());

        menu.getSlot(0).set(enchanted(new ItemStack(relic), "sharpness", 2));
        menu.getSlot(1).set(enchanted(new ItemStack(relic), "sharpness", 2));
        menu.setItemName("");
        ItemStack grown = menu.getSlot(2).getItem();
        assertEquals(1, BookOfWisdomItem.getWisdomTier(grown));
        // Two books with sharpness II combine into one with sharpness III and wisdom tier 1.
        assertEquals(3, grown.get(DataComponents.ENCHANTMENTS).getLevel(enchantment("sharpness")));

        menu.getSlot(0).set(enchanted(new ItemStack(relic), "sharpness", 3));
        menu.getSlot(1).set(enchanted(enchanted(new ItemStack(Items.NETHERITE_AXE), "efficiency", 3), "vanishing_curse", 1));
        menu.clicked(2, 0, ClickType.PICKUP, player);
        ItemEnchantments taken = menu.getCarried().get(DataComponents.ENCHANTMENTS);
        assertEquals(3, taken.getLevel(enchantment("efficiency")));
        // Taking the result moves the axe's efficiency III onto the book but leaves the curse
        // behind, at a cost of 3 levels (100 to 97).
        assertEquals(0, taken.getLevel(enchantment("vanishing_curse")));
        assertEquals(97, player.experienceLevel);
        tick(1);
        ItemEnchantments left = menu.getSlot(1).getItem().get(DataComponents.ENCHANTMENTS);
        // After a tick, the axe in the right slot keeps only its curse.
        assertTrue(menu.getSlot(1).getItem().is(Items.NETHERITE_AXE) && left.entrySet().size() == 1 && left.getLevel(enchantment("vanishing_curse")) == 1);

        menu.getSlot(0).set(new ItemStack(Items.NETHERITE_AXE));
        menu.getSlot(1).set(menu.getCarried());
        menu.setCarried(ItemStack.EMPTY);
        menu.clicked(2, 0, ClickType.PICKUP, player);
        // Putting the book on a plain axe gives the axe efficiency III and leaves an unenchanted
        // book in the right slot.
        assertEquals(3, menu.getCarried().get(DataComponents.ENCHANTMENTS).getLevel(enchantment("efficiency")));
        tick(1);
        assertTrue(menu.getSlot(1).getItem().is(relic) && menu.getSlot(1).getItem().get(DataComponents.ENCHANTMENTS).isEmpty());
        menu.setCarried(ItemStack.EMPTY);
        player.containerMenu = player.inventoryMenu;
    }
}
