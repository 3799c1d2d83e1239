// Stand-in for Minecraft 1.21.1: MouseHandler, only the grabbed flag
package net.minecraft.client;

public class MouseHandler {
    private boolean mouseGrabbed;

    public boolean isMouseGrabbed() {
        return mouseGrabbed;
    }

    public void grabMouse() {
        mouseGrabbed = true;
    }

    public void releaseMouse() {
        mouseGrabbed = false;
    }
}
