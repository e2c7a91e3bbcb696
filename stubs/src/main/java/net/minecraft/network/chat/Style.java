// Plain stand-in for Minecraft 1.21.1's Style (see README: stand-ins in stubs/).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean bold, Boolean italic) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withItalic(Boolean italic) {
        return new Style(color, bold, italic);
    }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case RESET -> EMPTY;
            case BOLD -> new Style(color, true, italic);
            case ITALIC -> withItalic(true);
            default -> format.isColor() ? new Style(format, bold, italic) : this;
        };
    }
}
