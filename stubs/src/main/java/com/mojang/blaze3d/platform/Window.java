// Stand-in for Minecraft 1.21.1: Window, a fixed 854x480 window at GUI scale 2 (427x240 GUI units)
package com.mojang.blaze3d.platform;

public final class Window {
    /**
     * Fixed, unlike the real resizable window.
     */
    private int width = 854;
    private int height = 480;
    private double guiScale = 2.0;

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public double getGuiScale() { return guiScale; }

    public int getGuiScaledWidth() {
        int w = (int) (width / guiScale);
        return width / guiScale > w ? w + 1 : w;
    }

    public int getGuiScaledHeight() {
        int h = (int) (height / guiScale);
        return height / guiScale > h ? h + 1 : h;
    }
}
