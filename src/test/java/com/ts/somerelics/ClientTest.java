package com.ts.somerelics;

import static com.ts.somerelics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.item.BloodGrailItem;
import com.ts.somerelics.item.FateItem;
import com.ts.somerelics.item.PowerSawItem;
import com.ts.somerelics.item.ProtectionItem;
import com.ts.somerelics.item.TheGiftOfCreationItem;
import com.ts.somerelics.item.YinYangPendantItem;
import com.ts.somerelics.network.FateTotemPayload;
import com.ts.somerelics.network.TotemPayload;
import it.hurts.sskirillss.relics.init.DataComponentRegistry;
import java.util.List;
import java.util.Set;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Text;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.animation.AnimationController;

class ClientTest {
    private final StandInLoader host = TestHost.boot();
    private final Minecraft mc = Minecraft.getInstance();

    // Every GUI layer drawn, as a frame of the game's HUD.
    private static GuiGraphics hud() {
        GuiGraphics graphics = new GuiGraphics();
        StandInLoader.GUI_LAYERS.forEach(layer -> layer.layer().render(graphics, DeltaTracker.ZERO));
        return graphics;
    }

    private List<String> sprites(ItemStack stack) {
        return mc.getItemRenderer().getModel(stack, mc.level, mc.player, 0).getQuads(null, null, RandomSource.create()).stream()
                .map(quad -> quad.getSprite().contents().name().getPath()).toList();
    }

    @Test
    void bloodIndicatorShowsTheServersBloodAtItsOffsets() {
        TestHost.setConfig("Blood Grail HUD Settings", "blood_offset_x", 50);
        TestHost.setConfig("Blood Grail HUD Settings", "blood_offset_y", 60);
        ItemStack grail = new ItemStack(ModItems.BLOOD_GRAIL.get());
        int full = (int) (host.player.getMaxHealth() * ((BloodGrailItem) grail.getItem()).getStatValue(grail, "feast", "blood_pool"));
        host.player.getPersistentData().putInt("somerelics:blood", full);
        wear(grail);
        GuiGraphics graphics = hud();
        wear(ItemStack.EMPTY);
        // window 427x240 (GUI scale 2): the icon's last (full) state at (427-50, 240-60), scaled 3, the count centred on it
        assertEquals(List.of(new GuiGraphics.Blit(ResourceLocation.fromNamespaceAndPath("somerelics", "textures/gui/blood_icon.png"),
                377, 180, 3, 0, 108, 9, 9, 9, 117)), graphics.blits());
        String text = String.valueOf(full);
        assertEquals(List.of(new Text(text, 390 - 3 * text.length(), 189, 1, 0xFFFFFF, true)), graphics.texts());
    }

    @Test
    void protectionLayersShowTheirPercentagesAtTheOffsets() {
        TestHost.setConfig("Protection Forcefield HUD Settings", "protection_offset_x", 20);
        TestHost.setConfig("Protection Forcefield HUD Settings", "protection_offset_y", 30);
        TestHost.setConfig("Protection Forcefield HUD Settings", "protection_spacing", 40);
        ItemStack shield = new ItemStack(ModItems.PROTECTION.get());
        ProtectionItem relic = (ProtectionItem) shield.getItem();
        relic.setRelicLevelingPoints(shield, 2);
        relic.upgradeAbility(shield, "forcefield");
        relic.upgradeAbility(shield, "forcefield");
        // two layers as the item keeps them: the first broken and empty, the second full and overclocked
        CompoundTag tag = ProtectionItem.getTag(shield);
        CompoundTag second = ProtectionItem.getOrCreateLayersTag(tag, ProtectionItem.getTotalLayers(shield, relic)).getCompound(1);
        second.putInt("dur", ProtectionItem.getMaxDur(shield, relic, host.player, 1, 2));
        second.remove("broken");
        tag.putInt("act", 1);
        tag.putLong("end_time", Long.MAX_VALUE);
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
        target.getPersistentData().put("somerelics:spark_data", new CompoundTag());
        host.level.addFreshEntity(target);
        tick(1);
        // the client starts tracking the marked target: its copy (same id) gets the spark mark
        assertEquals(Set.of("somerelics:client_spark"), mc.level.getEntity(target.getId()).getTags());
        target.getPersistentData().putFloat("somerelics:cumulative_damage", 4);
        target.getPersistentData().putLong("somerelics:damage_expiry", host.level.getGameTime() + 100);
        tick(1);
        assertEquals(Set.of("somerelics:client_spark", "somerelics:client_rapier"), mc.level.getEntity(target.getId()).getTags());
        target.discard();
        tick(1);
        assertNull(mc.level.getEntity(target.getId()));
    }

    @Test
    void fateTotemShowsTheNumberedModel() {
        PacketDistributor.sendToPlayer(host.player, new FateTotemPayload(3));
        assertEquals(List.of("item/fate_stable_3"), sprites(mc.gameRenderer.getItemActivationItem()));
        ItemStack fate = new ItemStack(ModItems.FATE.get());
        FateItem.setCount(fate, 2);
        assertEquals(List.of("item/fate", "item/fate_part_2"), sprites(fate));
    }

    @Test
    void giftOfCreationTotemShowsTheRelic() {
        ItemStack gift = new ItemStack(ModItems.THE_GIFT_OF_CREATION.get());
        TheGiftOfCreationItem.setCharges(gift, 2);
        PacketDistributor.sendToPlayer(host.player, new TotemPayload(gift));
        ItemStack shown = mc.gameRenderer.getItemActivationItem();
        assertNotSame(gift, shown);
        assertTrue(shown.is(ModItems.THE_GIFT_OF_CREATION.get()));
        assertEquals(2, TheGiftOfCreationItem.getCharges(shown));
    }

    @Test
    void pendantModePropertyReadsTheMode() {
        ItemStack pendant = new ItemStack(ModItems.YIN_YANG_PENDANT.get());
        pendant.set(DataComponentRegistry.MODE, YinYangPendantItem.Mode.YANG.getIndex());
        var mode = (ClampedItemPropertyFunction) ItemProperties.getProperty(pendant, ResourceLocation.fromNamespaceAndPath("somerelics", "mode"));
        assertEquals(2, mode.unclampedCall(pendant, mc.level, mc.player, 0));
    }

    @Test
    void powerSawAnimationRunsWhileTheClientPlayerSaws() {
        ItemStack saw = new ItemStack(ModItems.POWER_SAW.get());
        PowerSawItem item = (PowerSawItem) saw.getItem();
        AnimationController<?> controller = item.getAnimatableInstanceCache().getManagerForId(0).getAnimationControllers().get("controller");
        host.player.setItemInHand(InteractionHand.MAIN_HAND, saw);
        tick(1);
        controller.process();
        assertEquals(List.of("c"), controller.getCurrentRawAnimation().getLoopedStages());
        item.use(host.level, host.player, InteractionHand.MAIN_HAND);
        tick(1);
        controller.process();
        assertEquals(List.of("c2"), controller.getCurrentRawAnimation().getLoopedStages());
        host.player.stopUsingItem();
        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        tick(1);
    }
}
