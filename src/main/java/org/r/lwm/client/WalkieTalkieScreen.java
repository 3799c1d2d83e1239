/*
 * Draws a centred weather-radio panel on every frame from static client state: the alert text and
 * colour come from StormScannerHudOverlay, and the linked station and its readings come from
 * TornadoTrackerEvent. Nothing is cached, so the readout changes while the screen stays open. The
 * only widget is a Done button that closes the screen.
 */
package org.r.lwm.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.r.lwm.TornadoTrackerEvent;

/**
 * Weather radio: the latest EAS alert and the linked station's readout, read live from the
 * client's tracker state each frame.
 */
public class WalkieTalkieScreen extends Screen {
    private static final int PANEL_WIDTH = 240;
    private static final int PANEL_HEIGHT = 140;

    public WalkieTalkieScreen() {
        super(Component.literal("Weather Radio"));
    }

    @Override
    protected void init() {
        // Uses the same centring formula as render so the button lines up with the panel. For
        // example, a height of 240 gives top 50, so the button's y is 50 + 140 - 26 = 164 and it
        // ends 6 pixels above the panel's bottom edge.
        int top = (height - PANEL_HEIGHT) / 2;
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(width / 2 - 40, top + PANEL_HEIGHT - 26, 80, 20).build());
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        int left = (width - PANEL_WIDTH) / 2;
        int top = (height - PANEL_HEIGHT) / 2;
        gfx.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xEE12161B);
        gfx.renderOutline(left, top, PANEL_WIDTH, PANEL_HEIGHT, 0xFF4E5A66);
        gfx.drawCenteredString(font, title, width / 2, top + 8, 0xFFFFFFFF);

        String alert = StormScannerHudOverlay.getEasAlertText();
        // A null or whitespace-only alert counts as no alert. In that case the green "No active
        // alerts" line is drawn instead of a blank line.
        boolean alerting = alert != null && !alert.isBlank();
        gfx.drawString(font, alerting ? alert : "No active alerts", left + 10, top + 24,
                alerting ? StormScannerHudOverlay.getEasAlertColor() : 0xFF8FD18F, false);

        int y = top + 42;
        // With no link only the placeholder line is drawn, so the tracker getters below are read
        // only while a station is linked.
        if (TornadoTrackerEvent.LINKED_STATION == null) {
            gfx.drawString(font, "No station linked", left + 10, y, 0xFF9AA7B5, false);
        } else {
            gfx.drawString(font, "Station " + TornadoTrackerEvent.LINKED_STATION.toShortString(), left + 10, y, 0xFF9AA7B5, false);
            // The tracker keeps wind in metres per second.
            gfx.drawString(font, "Wind: " + Math.round(TornadoTrackerEvent.getWindSpeed() * 2.23694F) + " mph", left + 10, y + 12, 0xFFE6EDF3, false);
            // The dew point is rounded to a whole number before it is shown.
            gfx.drawString(font, "Dew point: " + Math.round(TornadoTrackerEvent.getDewPoint()) + " F", left + 10, y + 24, 0xFFE6EDF3, false);
            // ORing in 0xFF000000 sets the alpha byte, so the SPC colour draws fully opaque
            // whatever its top byte held.
            gfx.drawString(font, "Day 1: " + TornadoTrackerEvent.getDay1Risk(), left + 10, y + 36, 0xFF000000 | TornadoTrackerEvent.CURRENT_SPC_COLOR, false);
            gfx.drawString(font, "Day 2: " + TornadoTrackerEvent.getDay2Risk(), left + 10, y + 48, 0xFFE6EDF3, false);
        }
        // Called after the panel fill so the Done button added in init is drawn on top of the
        // panel, not hidden by it.
        super.render(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the radio is open.
        return false;
    }
}
