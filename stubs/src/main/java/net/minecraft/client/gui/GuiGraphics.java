// Plain stand-in for Minecraft 1.21.1's GuiGraphics (see README: stand-ins in stubs/). Nothing drawn: text and blits are recorded at their posed screen position.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();
    private final List<Blit> blits = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    /**
     * This stub records the text with its posed position and scale and draws nothing, unlike
     * Minecraft, which renders it.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        PoseStack.Pose p = pose.last();
        texts.add(new Text(text, p.x() + p.scaleX() * x, p.y() + p.scaleY() * y, p.scaleX(), color, dropShadow));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, float uOffset, float vOffset, int width, int height, int textureWidth, int textureHeight) {
        PoseStack.Pose p = pose.last();
        blits.add(new Blit(atlasLocation, p.x() + p.scaleX() * x, p.y() + p.scaleY() * y, p.scaleX(), uOffset, vOffset, width, height, textureWidth, textureHeight));
    }

    public List<Text> texts() {
        return texts;
    }

    public List<Blit> blits() {
        return blits;
    }

    public record Text(String text, float x, float y, float scale, int color, boolean dropShadow) {
    }

    public record Blit(ResourceLocation atlasLocation, float x, float y, float scale, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }
}
