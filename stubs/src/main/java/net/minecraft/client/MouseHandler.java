// Stand-in for Minecraft 1.21.1: MouseHandler, only the grabbed flag
package net.minecraft.client;

public class MouseHandler {
    public void grabMouse() {
    }

    public void releaseMouse() {
    }
}
