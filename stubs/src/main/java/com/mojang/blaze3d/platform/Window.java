// Plain stand-in for Mojang's Window (see README: stand-ins in stubs/). No real window: a framebuffer size and a GUI scale.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed size and scale, unlike Minecraft's window, which reports live values.
     */
    private final int width = 854;
    private final int height = 480;
    private final int guiScale = 2;

    public int getGuiScaledWidth() {
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }
}
