// Plain stand-in for Minecraft 1.21.1's Style (see README: stand-ins in stubs/).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean italic) {
    public static final Style EMPTY = new Style(null, null);

    public Style withItalic(Boolean italic) {
        return new Style(color, italic);
    }

    /**
     * Every format becomes the color here, unlike Minecraft, where ITALIC sets italic.
     */
    public Style applyFormat(ChatFormatting format) {
        return new Style(format, italic);
    }
}
