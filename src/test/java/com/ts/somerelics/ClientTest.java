/*
 * Drives a booted game host through server-side changes and then checks what the client side
 * shows. The checks cover the HUD of the last rendered frame, tags on the client's entity copies,
 * item activation models, item properties, GeckoLib animation stages, and which hands and players
 * a frame draws. Each test sets config or relic state and calls tick so the client catches up. It
 * then reads the result and undoes worn items, positions and joined players, so that later tests
 * start from the default state.
 */
package com.ts.somerelics;

import static com.ts.somerelics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.item.BloodGrailItem;
import com.ts.somerelics.item.FateItem;
import com.ts.somerelics.item.FissureItem;
import com.ts.somerelics.item.PowerSawItem;
import com.ts.somerelics.item.ProtectionItem;
import com.ts.somerelics.item.TheGiftOfCreationItem;
import com.ts.somerelics.item.YinYangPendantItem;
import com.ts.somerelics.network.FateTotemPayload;
import com.ts.somerelics.network.TotemPayload;
import it.hurts.sskirillss.relics.init.DataComponentRegistry;
import java.util.List;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Text;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.animation.AnimationController;

class ClientTest {
    /**
     * The host supplies the server player, level and server, while mc is the client these tests
     * read from.
     */
    private final StandInLoader host = TestHost.boot();
    private final Minecraft mc = Minecraft.getInstance();

    // The HUD of the frame the host rendered after its last tick.
    private GuiGraphics hud() {
        return mc.gameRenderer.getLastFrame().graphics();
    }

    /**
     * Lists the sprite path of every quad in the stack's baked model as seen by the client player.
     * The null side selects the quads not tied to a face, which is where layered item sprites sit.
     */
    private List<String> sprites(ItemStack stack) {
        return mc.getItemRenderer().getModel(stack, mc.level, mc.player, 0).getQuads(null, null, RandomSource.create()).stream()
                .map(quad -> quad.getSprite().contents().name().getPath()).toList();
    }

    @Test
    void bloodIndicatorShowsTheServersBloodAtItsOffsets() {
        TestHost.setConfig("Blood Grail HUD Settings", "blood_offset_x", 50);
        TestHost.setConfig("Blood Grail HUD Settings", "blood_offset_y", 60);
        ItemStack grail = new ItemStack(ModItems.BLOOD_GRAIL.get());
        // The full pool is max health times the blood_pool stat, truncated to int; for example, 20
        // health and a stat of 1.5 give 30.
        int full = (int) (host.player.getMaxHealth() * ((BloodGrailItem) grail.getItem()).getStatValue(grail, "feast", "blood_pool"));
        host.player.getPersistentData().putInt("somerelics:blood", full);
        wear(grail);
        GuiGraphics graphics = hud();
        // The HUD was captured while the grail was worn, and unwearing it here keeps it from
        // leaking into later tests.
        wear(ItemStack.EMPTY);
        // window 427x240 (GUI scale 2): the icon's last (full) state at (427-50, 240-60), scaled 3, the count centred on it
        assertEquals(List.of(new GuiGraphics.Blit(ResourceLocation.fromNamespaceAndPath("somerelics", "textures/gui/blood_icon.png"),
                377, 180, 3, 0, 108, 9, 9, 9, 117)), graphics.blits());
        String text = String.valueOf(full);
        // The count is drawn at x = 390 minus 3 per character; a two-digit count such as 30 starts
        // at x = 384.
        assertEquals(List.of(new Text(text, 390 - 3 * text.length(), 189, 1, 0xFFFFFF, true)), graphics.texts());
    }

    @Test
    void protectionLayersShowTheirPercentagesAtTheOffsets() {
        TestHost.setConfig("Protection Forcefield HUD Settings", "protection_offset_x", 20);
        TestHost.setConfig("Protection Forcefield HUD Settings", "protection_offset_y", 30);
        TestHost.setConfig("Protection Forcefield HUD Settings", "protection_spacing", 40);
        ItemStack shield = new ItemStack(ModItems.PROTECTION.get());
        ProtectionItem relic = (ProtectionItem) shield.getItem();
        // Two leveling points feed the two forcefield upgrades below, which give the item the
        // second layer that index 1 reads.
        relic.setRelicLevelingPoints(shield, 2);
        relic.upgradeAbility(shield, "forcefield");
        relic.upgradeAbility(shield, "forcefield");
        // two layers as the item keeps them: the first broken and empty, the second full and overclocked
        CompoundTag tag = ProtectionItem.getTag(shield);
        CompoundTag second = ProtectionItem.getOrCreateLayersTag(tag, ProtectionItem.getTotalLayers(shield, relic)).getCompound(1);
        // Fills layer index 1 to its maximum durability, which the HUD later shows as 100%.
        second.putInt("dur", ProtectionItem.getMaxDur(shield, relic, host.player, 1, 2));
        second.remove("broken");
        tag.putInt("act", 1);
        // An end time of Long.MAX_VALUE keeps the active state from expiring during the frame.
        tag.putLong("end_time", Long.MAX_VALUE);
        // Stores the edited tag back on the stack before it is worn, so the HUD reads these
        // values.
        ProtectionItem.upgradeData(shield, tag);
        wear(shield);
        GuiGraphics graphics = hud();
        wear(ItemStack.EMPTY);
        // anchor (427-20, 240-30): the first layer one spacing left on the bottom row, the active one 1.5 times larger above
        assertEquals(List.of(new Text("0%", 407 - 40 - 12, 201, 1, 0xFFAAAAAA, true), new Text("100%", 407 - 36, 185.5F, 1.5F, 0xFFFFFFFF, true)),
                graphics.texts());
    }

    @Test
    void marksOfSparkAndRapierReachTheClientCopy() {
        ServerPlayer target = newPlayer("Target");
        // An empty spark_data compound on the server entity's persistent data is enough to mark
        // it.
        target.getPersistentData().put("somerelics:spark_data", new CompoundTag());
        host.level.addFreshEntity(target);
        // One tick lets the client start tracking the newly added entity and receive its tags.
        tick(1);
        // the client starts tracking the marked target: its copy (same id) gets the spark mark
        assertEquals(Set.of("somerelics:client_spark"), mc.level.getEntity(target.getId()).getTags());
        target.getPersistentData().putFloat("somerelics:cumulative_damage", 4);
        // The rapier mark needs both stored damage and an expiry in the future, here 100 ticks
        // ahead.
        target.getPersistentData().putLong("somerelics:damage_expiry", host.level.getGameTime() + 100);
        tick(1);
        assertEquals(Set.of("somerelics:client_spark", "somerelics:client_rapier"), mc.level.getEntity(target.getId()).getTags());
        // Once the server discards the target, one tick removes the client copy as well, so no tag
        // state outlives it.
        target.discard();
        tick(1);
        assertNull(mc.level.getEntity(target.getId()));
    }

    @Test
    void fateTotemShowsTheNumberedModel() {
        // The payload number selects the stable model, so 3 shows fate_stable_3 as the activation
        // item.
        PacketDistributor.sendToPlayer(host.player, new FateTotemPayload(3));
        assertEquals(List.of("item/fate_stable_3"), sprites(mc.gameRenderer.getItemActivationItem()));
        ItemStack fate = new ItemStack(ModItems.FATE.get());
        FateItem.setCount(fate, 2);
        // A stack with count 2 renders as the base sprite layered with the part_2 sprite.
        assertEquals(List.of("item/fate", "item/fate_part_2"), sprites(fate));
    }

    @Test
    void giftOfCreationTotemShowsTheRelic() {
        ItemStack gift = new ItemStack(ModItems.THE_GIFT_OF_CREATION.get());
        TheGiftOfCreationItem.setCharges(gift, 2);
        PacketDistributor.sendToPlayer(host.player, new TotemPayload(gift));
        ItemStack shown = mc.gameRenderer.getItemActivationItem();
        // The client gets its own stack decoded from the payload, not the sender's object, yet the
        // charge count survives the round trip.
        assertNotSame(gift, shown);
        assertTrue(shown.is(ModItems.THE_GIFT_OF_CREATION.get()));
        assertEquals(2, TheGiftOfCreationItem.getCharges(shown));
    }

    @Test
    void pendantModePropertyReadsTheMode() {
        ItemStack pendant = new ItemStack(ModItems.YIN_YANG_PENDANT.get());
        // The mode component stores the enum's index, and the property returns it unclamped, so
        // YANG reads 2.
        pendant.set(DataComponentRegistry.MODE, YinYangPendantItem.Mode.YANG.getIndex());
        var mode = (ClampedItemPropertyFunction) ItemProperties.getProperty(pendant, ResourceLocation.fromNamespaceAndPath("somerelics", "mode"));
        assertEquals(2, mode.unclampedCall(pendant, mc.level, mc.player, 0));
    }

    @Test
    void powerSawAnimationFollowsUseAndMiningInTheFrames() {
        ItemStack saw = new ItemStack(ModItems.POWER_SAW.get());
        // the stack's animatable instance: the mod assigns it no id, so GeckoLib uses Long.MAX_VALUE
        AnimationController<?> controller = ((PowerSawItem) saw.getItem()).getAnimatableInstanceCache().getManagerForId(Long.MAX_VALUE)
                .getAnimationControllers().get("controller");
        host.player.setItemInHand(InteractionHand.MAIN_HAND, saw);
        tick(1);
        // Holding the saw idly loops stage "c", while using it or mining loops "c2"; each change
        // needs one tick to reach the controller.
        assertEquals(List.of("c"), controller.getCurrentRawAnimation().getLoopedStages());
        host.player.gameMode.useItem(host.player, host.level, saw, InteractionHand.MAIN_HAND);
        tick(1);
        assertEquals(List.of("c2"), controller.getCurrentRawAnimation().getLoopedStages());
        host.player.releaseUsingItem();
        tick(1);
        assertEquals(List.of("c"), controller.getCurrentRawAnimation().getLoopedStages());
        // Mining is started from the client game mode, not the server one, and it too switches the
        // animation to "c2".
        mc.gameMode.startDestroyBlock(BlockPos.ZERO, Direction.UP);
        tick(1);
        assertEquals(List.of("c2"), controller.getCurrentRawAnimation().getLoopedStages());
        mc.gameMode.stopDestroyBlock();
        // Stopping the dig and emptying the hand leave no running animation or held saw for later
        // tests.
        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        tick(1);
    }

    // Decline hides a wearer from the frame: the client player's own hands, and another wearer in its own decline.
    @Test
    void fissureDeclineHidesTheWearersHandsAndPlayer() {
        ServerPlayer other = TestHost.join(newPlayer("Other"));
        Vec3 start = host.player.position();
        for (ServerPlayer wearer : List.of(host.player, other)) {
            // Level 15 is used, and flicker must be set ticking by hand before the attacks can
            // trigger decline.
            ItemStack stack = wear(wearer, 0, ModItems.FISSURE.get(), 15);
            ((FissureItem) stack.getItem()).setAbilityTicking(stack, FissureItem.flicker, true);
        }
        tick(1);
        for (ServerPlayer wearer : List.of(host.player, other)) {
            Zombie zombie = new Zombie(host.level);
            host.level.addFreshEntity(zombie);
            // Each wearer hits its own zombie, which is discarded at once, so only the hit itself
            // matters.
            wearer.attack(zombie);
            zombie.discard();
        }
        tick(1);
        GameRenderer.Frame frame = mc.gameRenderer.getLastFrame();
        // While the client player is in decline, the frame draws neither hand.
        assertEquals(List.of(), frame.hands());
        assertFalse(frame.players().stream().anyMatch(player -> player.getId() == other.getId()));
        // The wait is capped at 100 ticks. Once invisibility has ended for both wearers, the next
        // frame draws both hands and the other player again.
        tickUntil(() -> !host.player.hasEffect(MobEffects.INVISIBILITY) && !other.hasEffect(MobEffects.INVISIBILITY), 100);
        tick(1);
        frame = mc.gameRenderer.getLastFrame();
        assertEquals(List.of(InteractionHand.values()), frame.hands());
        assertTrue(frame.players().stream().anyMatch(player -> player.getId() == other.getId()));
        wear(ItemStack.EMPTY);
        // Flicker moves the wearer when it hits, so the host player is put back where the test
        // found it.
        host.player.setPos(start.x, start.y, start.z);
        host.server.getPlayerList().remove(other);
        tick(1);
    }
}
