// Plain stand-in for Minecraft 1.21.1's ChatFormatting (see README: stand-ins in stubs/).
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only six of the game's formats, with no codes or colors.
     */
    DARK_RED, DARK_PURPLE, GRAY, BLUE, GREEN, RED
}
