package org.r.lwm;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * A flat, dark button for the radar screens: a translucent box with a thin border that lights up
 * under the mouse, and the label centred on it.
 */
public class CleanButton extends Button {

    public CleanButton(int x, int y, int width, int height, Component message, Runnable action) {
        // The click handler ignores the button argument and only runs the given action.
        super(x, y, width, height, message, button -> action.run(), DEFAULT_NARRATION);
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        boolean hovered = isHovered();
        g.fill(x, y, x + w, y + h, hovered ? 0xDD2A3A4A : 0xCC1A1A1A);
        int border = hovered ? 0xFF55CCFF : 0xFF444444;
        // Four one-pixel fills draw the border inside the button's bounds, on top of the
        // background.
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, border);
        g.fill(x, y, x + 1, y + h, border);
        g.fill(x + w - 1, y, x + w, y + h, border);
        // (h - 8) / 2 centres an 8-pixel-high label, so a 20-high button draws it 6 below its top.
        // Inactive buttons get grey text.
        g.drawCenteredString(Minecraft.getInstance().font, getMessage(), x + w / 2, y + (h - 8) / 2, active ? 0xFFFFFF : 0x777777);
    }
}
