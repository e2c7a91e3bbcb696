// Plain stand-in for Minecraft 1.21.1's Font (see README: stand-ins in stubs/). No glyphs: every character is 6 pixels wide, as digits are.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }
}
