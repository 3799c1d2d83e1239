/*
 * Redraws every frame from TornadoTrackerEvent's static getters, with no caching. It draws a date
 * line from PMWeather's SeasonHandler, then five day rows, each with a colour swatch and a label,
 * and then the station readout of dew point, soil moisture and wind. Closing returns to the parent
 * screen.
 */
package org.r.lwm.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import dev.protomanly.pmweather.seasons.SeasonHandler;

import org.r.lwm.TornadoTrackerEvent;

/**
 * The linked station's day 1-5 severe outlooks and its live readout, as TornadoTrackerEvent keeps
 * them.
 */
public class SeasonOutlookScreen extends Screen {
    private static final int PANEL_WIDTH = 260;
    private static final int PANEL_HEIGHT = 190;

    private final Screen parent;

    public SeasonOutlookScreen(Screen parent) {
        super(Component.literal("Season Outlook"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int top = (height - PANEL_HEIGHT) / 2;
        // The label depends on whether a parent exists; with none, the screen was opened on its
        // own and closing returns to the game.
        addRenderableWidget(Button.builder(Component.literal(parent == null ? "Done" : "<- Back"), b -> onClose())
                .bounds(width / 2 - 40, top + PANEL_HEIGHT - 26, 80, 20).build());
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        int left = (width - PANEL_WIDTH) / 2;
        int top = (height - PANEL_HEIGHT) / 2;
        gfx.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xEE101418);
        gfx.renderOutline(left, top, PANEL_WIDTH, PANEL_HEIGHT, 0xFF41E8FF);
        gfx.drawCenteredString(font, title, width / 2, top + 8, 0xFF41E8FF);

        // Stays empty if no world is loaded or SeasonHandler throws, so the line draws blank
        // instead of breaking the frame.
        String date = "";
        try {
            if (minecraft != null && minecraft.level != null) {
                date = SeasonHandler.getMonthName(SeasonHandler.getMonth(minecraft.level)) + " "
                        + SeasonHandler.getDayInMonth(minecraft.level) + ", Year " + SeasonHandler.getYear(minecraft.level);
            }
        } catch (Exception ignored) {
        }
        gfx.drawCenteredString(font, date, width / 2, top + 20, 0xFF9AA7B5);

        String[] risks = {TornadoTrackerEvent.getDay1Risk(), TornadoTrackerEvent.getDay2Risk(), TornadoTrackerEvent.getDay3Prob(),
                TornadoTrackerEvent.getDay4Prob(), TornadoTrackerEvent.getDay5Prob()};
        for (int i = 0; i < risks.length; i++) {
            int y = top + 38 + i * 14;
            // Only day 1 has a colour from the tracker, so the other days are coloured here by
            // their label the same way.
            int color = i == 0 ? TornadoTrackerEvent.CURRENT_SPC_COLOR : riskColor(risks[i]);
            // Colours are ORed with full alpha for both the swatch and the label, since riskColor
            // returns RGB only.
            gfx.fill(left + 10, y - 2, left + 16, y + 8, 0xFF000000 | color);
            gfx.drawString(font, "Day " + (i + 1), left + 22, y, 0xFFE6EDF3, false);
            // A null risk reads NO SIGNAL; for days 2 to 5 it also takes riskColor's grey for
            // null.
            gfx.drawString(font, risks[i] == null ? "NO SIGNAL" : risks[i], left + 70, y, 0xFF000000 | color, false);
        }

        BlockPos station = TornadoTrackerEvent.LINKED_STATION;
        // The readout starts at 112, below the fifth day row at 38 + 4 * 14 = 94.
        int y = top + 112;
        gfx.drawString(font, "Station: " + (station == null ? "none (use a Storm Data Core)" : station.toShortString()), left + 10, y, 0xFF9AA7B5, false);
        gfx.drawString(font, String.format("Dew point: %.0f F", TornadoTrackerEvent.getDewPoint()), left + 10, y + 12, 0xFFE6EDF3, false);
        gfx.drawString(font, String.format("Soil moisture: %.2f", TornadoTrackerEvent.getSoilMoisture()), left + 10, y + 24, 0xFFE6EDF3, false);
        // 2.23694 converts metres per second to miles per hour, so a speed of 10 shows as 22 mph.
        gfx.drawString(font, String.format("Wind: %.0f mph", TornadoTrackerEvent.getWindSpeed() * 2.23694F), left + 10, y + 36, 0xFFE6EDF3, false);
        super.render(gfx, mouseX, mouseY, partialTick);
    }

    /**
     * The checks run in order and the first match wins, so a label containing both TSTM and HIGH
     * is coloured as TSTM. An unmatched label gets the same grey as null.
     */
    private static int riskColor(String risk) {
        if (risk == null) return 0xAAAAAA;
        if (risk.contains("TSTM") || risk.contains("NONE")) return 0x88FF88;
        if (risk.contains("MRGL")) return 0x00FF00;
        if (risk.contains("SLGT")) return 0xFFFF00;
        if (risk.contains("ENH")) return 0xFFA500;
        if (risk.contains("MDT")) return 0xFF0000;
        if (risk.contains("HIGH")) return 0xFF00FF;
        return 0xAAAAAA;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
