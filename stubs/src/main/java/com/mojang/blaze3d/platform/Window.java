// Plain stand-in for Mojang's Window (see README: stand-ins in stubs/). No real window: a framebuffer size and a GUI scale.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width = 854;
    private final int height = 480;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window() {
        guiScaledWidth = (int) Math.ceil(width / 2.0);
        guiScaledHeight = (int) Math.ceil(height / 2.0);
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }
}
