/*
 * Builds a centred, non-pausing panel from a title, a subtitle and a list of lines; open()
 * replaces whatever screen is current with it. The panel height grows with the line count, and
 * both init() and render() derive the panel's top from that height, so the Done button always
 * lands inside the frame's bottom edge.
 */
package org.r.lwm.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Read-only panel for a block's readings: a title, a subtitle, one line per reading and a Done
 * button, framed in the block's accent colour.
 */
public class BlockStatusScreen extends Screen {
    private static final int PANEL_WIDTH = 260;

    private final Component subtitle;
    private final List<Component> lines;
    private final int accent;

    public BlockStatusScreen(Component title, Component subtitle, List<Component> lines, int accent) {
        super(title);
        this.subtitle = subtitle;
        // Copied so later changes to the caller's list cannot alter the panel; List.copyOf also
        // rejects null entries.
        this.lines = List.copyOf(lines);
        // Forces full alpha, so an RGB-only colour such as 0x41E8FF becomes 0xFF41E8FF instead of
        // drawing fully transparent.
        this.accent = 0xFF000000 | accent;
    }

    public static void open(Component title, Component subtitle, List<Component> lines, int accent) {
        Minecraft.getInstance().setScreen(new BlockStatusScreen(title, subtitle, lines, accent));
    }

    private int panelHeight() {
        // 58 pixels for the header and button area plus 12 per line; three lines give 58 + 36 =
        // 94.
        return 58 + lines.size() * 12;
    }

    @Override
    protected void init() {
        int top = (height - panelHeight()) / 2;
        // The button sits 26 above the panel bottom, leaving 6 pixels below its 20-pixel height.
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(width / 2 - 40, top + panelHeight() - 26, 80, 20).build());
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        int left = (width - PANEL_WIDTH) / 2;
        int top = (height - panelHeight()) / 2;
        gfx.fill(left, top, left + PANEL_WIDTH, top + panelHeight(), 0xEE101418);
        gfx.renderOutline(left, top, PANEL_WIDTH, panelHeight(), accent);
        gfx.fill(left, top, left + PANEL_WIDTH, top + 2, accent);
        gfx.drawCenteredString(font, title, width / 2, top + 8, accent);
        gfx.drawCenteredString(font, subtitle, width / 2, top + 20, 0xFF9AA7B5);
        for (int i = 0; i < lines.size(); i++) {
            // Lines start 36 below the top, just under the subtitle, and step by 12 to match
            // panelHeight.
            gfx.drawString(font, lines.get(i), left + 10, top + 36 + i * 12, 0xFFE6EDF3, false);
        }
        super.render(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
