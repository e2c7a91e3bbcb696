/*
 * Registers two client HUD layers drawn above the experience bar. One is a blood indicator for an
 * equipped blood grail; the other shows durability percentages for each protection shield layer.
 * Both return early when the GUI is hidden, when the game mode can't hurt the player, or when
 * there is no player or the player is spectating. Both place themselves by config offsets measured
 * in from the screen's right and bottom edges.
 */
package com.ts.somerelics.client.renderer;

import com.ts.somerelics.config.SomeRelicsConfig;
import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.item.BloodGrailItem;
import com.ts.somerelics.item.ProtectionItem;

import it.hurts.sskirillss.relics.utils.EntityUtils;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "somerelics", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class HudRenderer {
    private static final ResourceLocation BLOOD_ICON = ResourceLocation.fromNamespaceAndPath("somerelics", "textures/gui/blood_icon.png");
    /**
     * Key in the player's persistent data that holds the current blood amount.
     */
    private static final String tag_blood = "somerelics:blood";

    private static final int ICON_WIDTH = 9;
    private static final int ICON_HEIGHT = 9;
    /**
     * The icon texture is a vertical strip of 13 frames of 9×9 pixels, so it is 117 pixels tall.
     */
    private static final int TOTAL_STATES = 13;

    /**
     * Vertical gap between the bottom row of layer percentages and the enlarged active-layer text
     * above it.
     */
    private static final float ROW_GAP = 2.0f;

    @SubscribeEvent
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {

        event.registerAbove(VanillaGuiLayers.EXPERIENCE_BAR, ResourceLocation.fromNamespaceAndPath("somerelics", "blood_indicator"), (guiGraphics, partialTick) -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.options.hideGui || !mc.gameMode.canHurtPlayer()) return;

            Player player = mc.player;
            if (player == null || player.isSpectator()) return;

            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.BLOOD_GRAIL.get());
            if (stackList.isEmpty()) return;

            // Only the first equipped grail is read.
            ItemStack stack = stackList.get(0);
            Item item = stack.getItem();
            if (!(item instanceof BloodGrailItem relic)) return;

            CompoundTag tag = player.getPersistentData();
            int currentBlood = tag.contains(tag_blood) ? tag.getInt(tag_blood) : 0;

            // Capacity is max health times the "blood_pool" stat, truncated; 20 health × 1.5 gives
            // 30. It is floored at 1 so the ratio below never divides by zero.
            int fullBlood = (int)(player.getMaxHealth() * relic.getStatValue(stack, "feast", "blood_pool"));
            fullBlood = Math.max(1, fullBlood);

            float ratio = (float)currentBlood / fullBlood;
            ratio = Math.max(0.0f, Math.min(1.0f, ratio));

            // Maps the clamped ratio onto frames 0 to 12: 15 of 30 blood gives round(0.5 × 12) =
            // 6, so v = 54.
            int stateIndex = Math.min(TOTAL_STATES - 1, Math.round(ratio * (TOTAL_STATES - 1)));
            int v = stateIndex * ICON_HEIGHT;

            int screenWidth = mc.getWindow().getGuiScaledWidth();
            int screenHeight = mc.getWindow().getGuiScaledHeight();

            float scale = 3.0f;
            float finalCoinWidth = ICON_WIDTH * scale;
            float finalCoinHeight = ICON_HEIGHT * scale;

            int offsetX = SomeRelicsConfig.BLOOD_HUD_OFFSET_X.get();
            int offsetY = SomeRelicsConfig.BLOOD_HUD_OFFSET_Y.get();

            // The icon's top-left corner sits offsetX left of the right edge and offsetY up from
            // the bottom edge.
            float coinX = screenWidth - offsetX;
            float coinY = screenHeight - offsetY;

            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(coinX, coinY, 0);
            guiGraphics.pose().scale(scale, scale, 1.0f);
            // Passing the full 9×117 texture size lets v pick one 9×9 frame out of the strip.
            guiGraphics.blit(BLOOD_ICON, 0, 0, 0, v, ICON_WIDTH, ICON_HEIGHT, ICON_WIDTH, ICON_HEIGHT * TOTAL_STATES);
            guiGraphics.pose().popPose();

            String text = String.valueOf(currentBlood);
            Font font = mc.font;

            // The number is centred on the scaled 27×27 icon and drawn after popPose, so it stays
            // at normal text size.
            float coinCenterX = coinX + finalCoinWidth / 2.0f;
            float coinCenterY = coinY + finalCoinHeight / 2.0f;

            float textX = coinCenterX - (font.width(text) / 2.0f);
            float textY = coinCenterY - (font.lineHeight / 2.0f);

            guiGraphics.drawString(font, text, (int)textX, (int)textY, 0xFFFFFF, true);
        });

        event.registerAbove(VanillaGuiLayers.EXPERIENCE_BAR, ResourceLocation.fromNamespaceAndPath("somerelics", "protection_indicator"), (guiGraphics, partialTick) -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.options.hideGui || !mc.gameMode.canHurtPlayer()) return;

            Player player = mc.player;
            if (player == null || player.isSpectator()) return;

            ItemStack stack = ProtectionItem.findProtection(player);
            if (stack.isEmpty()) return;

            Item item = stack.getItem();
            if (!(item instanceof ProtectionItem relic)) return;

            CompoundTag rootTag = ProtectionItem.getTag(stack);
            int totalLayers = ProtectionItem.getTotalLayers(stack, relic);

            if (!rootTag.contains("somerelics:shield_layers", Tag.TAG_LIST)) return;

            ListTag layersTag = rootTag.getList("somerelics:shield_layers", Tag.TAG_COMPOUND);

            // Drawing is skipped while the stored list length differs from getTotalLayers, which
            // keeps the index i in the loop inside the list.
            if (layersTag.size() != totalLayers) return;

            // When "end_time" is present, the active index is taken from the stored "act" value
            // instead of being computed from the layers.
            boolean isOverclock = rootTag.contains("end_time");
            int activeIdx = isOverclock ? rootTag.getInt("act") : ProtectionItem.getActiveLayer(layersTag);

            Font font = mc.font;
            float activeScale = 1.5f;

            int screenWidth = mc.getWindow().getGuiScaledWidth();
            int screenHeight = mc.getWindow().getGuiScaledHeight();

            int offsetX = SomeRelicsConfig.PROTECTION_HUD_OFFSET_X.get();
            int offsetY = SomeRelicsConfig.PROTECTION_HUD_OFFSET_Y.get();
            int spacing = SomeRelicsConfig.PROTECTION_HUD_SPACING.get();

            float anchorX = screenWidth - offsetX;
            float anchorY = screenHeight - offsetY;

            float bottomRowY = anchorY - font.lineHeight;
            // The top row sits above the bottom row by the gap plus the scaled line height, so the
            // larger text does not overlap it.
            float topRowY = bottomRowY - ROW_GAP - (font.lineHeight * activeScale);

            String activeText = null;

            for (int i = 0; i < totalLayers; i++) {
                CompoundTag lTag = layersTag.getCompound(i);
                int dur = lTag.getInt("dur");
                boolean isBroken = lTag.contains("broken");

                int maxDur = ProtectionItem.getMaxDur(stack, relic, player, i, totalLayers);
                maxDur = Math.max(1, maxDur);

                // For example, dur 45 with maxDur 60 gives 75%; maxDur is floored at 1 above, so
                // this never divides by zero.
                int pct = Math.round(((float)dur / maxDur) * 100.0f);
                String text = pct + "%";

                // The active layer's text is kept for the enlarged top row, and its slot in the
                // bottom row stays empty.
                if (i == activeIdx) {
                    activeText = text;
                    continue;
                }

                // Cyan for a full, unbroken layer and grey otherwise.
                int color = (!isBroken && dur >= maxDur) ? 0xFF55FFFF : 0xFFAAAAAA;

                // Columns are right-aligned: the last layer ends at anchorX and each earlier one
                // sits spacing further left, so with 3 layers and spacing 30, layer 0 ends at
                // anchorX - 60.
                float posX = anchorX - (totalLayers - 1 - i) * spacing;
                float textX = posX - font.width(text);

                guiGraphics.drawString(font, text, (int)textX, (int)bottomRowY, color, true);
            }

            if (activeText != null) {
                // The width is scaled so the enlarged text's right edge lands on anchorX.
                float activeWidth = font.width(activeText) * activeScale;
                float activeX = anchorX - activeWidth;

                guiGraphics.pose().pushPose();
                guiGraphics.pose().translate(activeX, topRowY, 0);
                guiGraphics.pose().scale(activeScale, activeScale, 1.0f);

                guiGraphics.drawString(font, activeText, 0, 0, 0xFFFFFFFF, true);

                guiGraphics.pose().popPose();
            }
        });
    }
}
