/*
 * Reads TornadoTrackerEvent's static radar and station positions on every frame rather than
 * caching them, so a link made while the screen is open shows at once. The buttons are placed in
 * init() and the frame in render(), each computing its own offsets from the panel constants, so
 * layout changes have to be made in both places.
 */
package org.r.lwm.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.r.lwm.TornadoTrackerEvent;
import org.r.lwm.TornadoTrackerScreen;

/**
 * The laptop's home screen: shows the links it copied and opens the radar, research and season
 * outlook screens with itself as their parent, so their back buttons return here.
 */
public class LaptopScreen extends Screen {
    private static final int PANEL_WIDTH = 220;
    private static final int PANEL_HEIGHT = 170;

    public LaptopScreen() {
        super(Component.literal("LWM Laptop"));
    }

    @Override
    protected void init() {
        // Buttons are 160 wide, narrower than the 220-wide panel, so they are centred on their own
        // width.
        int left = (width - 160) / 2;
        // Starts 50 below the panel top to clear the title and the two link lines.
        int top = (height - PANEL_HEIGHT) / 2 + 50;
        addRenderableWidget(Button.builder(Component.literal("Weather Radar"), b -> minecraft.setScreen(new TornadoTrackerScreen(this)))
                .bounds(left, top, 160, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Storm Research"), b -> minecraft.setScreen(new ResearchTreeScreen(this)))
                .bounds(left, top + 24, 160, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Season Outlook"), b -> minecraft.setScreen(new SeasonOutlookScreen(this)))
                .bounds(left, top + 48, 160, 20).build());
        // Placed 84 down, leaving a gap after the three screen buttons; it only closes this screen
        // and returns to the game.
        addRenderableWidget(Button.builder(Component.literal("Shut Down"), b -> onClose())
                .bounds(left, top + 84, 160, 20).build());
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        int left = (width - PANEL_WIDTH) / 2;
        int top = (height - PANEL_HEIGHT) / 2;
        // The frame is drawn 20 taller than PANEL_HEIGHT while top is centred on PANEL_HEIGHT
        // alone, so it reaches 20 pixels further below the centre than above; it ends at top +
        // 190, below Shut Down's bottom edge at top + 154.
        gfx.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT + 20, 0xEE101418);
        gfx.renderOutline(left, top, PANEL_WIDTH, PANEL_HEIGHT + 20, 0xFF41E8FF);
        gfx.drawCenteredString(font, title, width / 2, top + 8, 0xFF41E8FF);
        // A null link reads "not linked"; otherwise toShortString prints the coordinates as x, y,
        // z.
        gfx.drawString(font, "Radar: " + (TornadoTrackerEvent.LINKED_RADAR == null ? "not linked" : TornadoTrackerEvent.LINKED_RADAR.toShortString()),
                left + 10, top + 24, 0xFFE6EDF3, false);
        gfx.drawString(font, "Station: " + (TornadoTrackerEvent.LINKED_STATION == null ? "not linked" : TornadoTrackerEvent.LINKED_STATION.toShortString()),
                left + 10, top + 36, 0xFFE6EDF3, false);
        super.render(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
