// Stand-in for Minecraft 1.21.1: MouseHandler, grab and release, which do nothing
package net.minecraft.client;

public class MouseHandler {
    public void grabMouse() {
    }

    public void releaseMouse() {
    }
}
