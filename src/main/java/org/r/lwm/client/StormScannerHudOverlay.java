/*
 * Draws two separate HUD elements each frame from static state. One is an EAS banner, set through
 * setEasAlert and shown until the game time reaches its end tick. The other is a scanner panel
 * whose lines depend on the held scanner's mode. The gate-to-gate analysis of
 * TornadoTrackerEvent's radar maps is cached in a static field and refreshed at most once every 20
 * ticks. Distances and bearings are measured from the player's offset to the linked or
 * last-scanned radar, and the banner pushes the panel down when both show.
 */
package org.r.lwm.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.r.lwm.Config;
import org.r.lwm.Lwm;
import org.r.lwm.RadarAnalysis;
import org.r.lwm.StormScannerItem;
import org.r.lwm.TornadoTrackerEvent;
import org.r.lwm.TornadoTrackerScreen;

/**
 * GUI layer for the storm scanner: while a held scanner has its HUD open it draws the lines of
 * the scanner's mode, and an EAS banner is drawn at the top until its end tick.
 */
@OnlyIn(Dist.CLIENT)
public final class StormScannerHudOverlay {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("lwm", "storm_scanner_hud");
    /**
     * Indexed by the scan tier after clamping it to 0 to 4, so any tier value stays in range.
     */
    private static final String[] THREATS = {"None", "Rotation", "Tornado likely", "Tornado warning", "Tornado emergency"};
    /**
     * Eight 45-degree sectors clockwise from north, in the order the bearings computed below
     * produce.
     */
    private static final String[] COMPASS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    /**
     * Null until the first alert, and no banner is drawn while it is null.
     */
    private static String easText = null;
    private static int easColor = 0xFFFFFFFF;
    /**
     * Compared against the level's game time, so it is an absolute tick, not a duration.
     */
    private static long easUntilTick = 0L;
    private static RadarAnalysis.ScanResult scan = RadarAnalysis.EMPTY_SCAN;
    /**
     * Game tick at which the cached scan is next refreshed.
     */
    private static long nextScanTick = 0L;

    private StormScannerHudOverlay() {
    }

    public static void setEasAlert(String text, int argb, long untilTick) {
        easText = text;
        // Alpha is forced opaque, so an RGB-only colour still draws; any alpha passed in is
        // discarded.
        easColor = 0xFF000000 | argb;
        easUntilTick = untilTick;
    }

    /** The latest alert, kept after its banner ends (null before any); the walkie-talkie reads it. */
    public static String getEasAlertText() {
        return easText;
    }

    public static int getEasAlertColor() {
        return easColor;
    }

    public static void render(GuiGraphics gfx, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn without a world and player or while the GUI is hidden, and the scan
        // cache is not refreshed then either.
        if (mc.level == null || mc.player == null || mc.options.hideGui) return;
        long tick = mc.level.getGameTime();

        if (easText != null && tick < easUntilTick) {
            int w = mc.font.width(easText) + 16;
            int x = (gfx.guiWidth() - w) / 2;
            gfx.fill(x, 4, x + w, 20, 0xDD000000);
            gfx.renderOutline(x, 4, w, 16, easColor);
            gfx.drawCenteredString(mc.font, easText, gfx.guiWidth() / 2, 8, easColor);
        }

        ItemStack scanner = heldScanner(mc.player);
        // The panel needs a scanner in either hand and that stack's HUD_OPEN flag set; the banner
        // above is drawn regardless.
        if (scanner.isEmpty() || !scanner.getOrDefault(Lwm.HUD_OPEN, false)) return;
        // A stack with no stored mode falls back to MODE_SUMMARY, and the stored value goes
        // through sanitizeMode before the branches below compare it.
        int mode = StormScannerItem.sanitizeMode(scanner.getOrDefault(Lwm.SCANNER_MODE, StormScannerItem.MODE_SUMMARY));

        // The linked radar takes precedence over the last scanned position; with neither, originX
        // and originZ stay at 0.
        BlockPos radar = TornadoTrackerEvent.LINKED_RADAR != null ? TornadoTrackerEvent.LINKED_RADAR : TornadoTrackerEvent.LAST_SCAN_POS;
        // Cell centres are block offsets from the radar, so the player's offset is the origin for
        // distances and bearings. The maps are analysed once a second, not every frame.
        double originX = radar == null ? 0.0D : mc.player.getX() - radar.getX() - 0.5D;
        double originZ = radar == null ? 0.0D : mc.player.getZ() - radar.getZ() - 0.5D;
        // The second test also forces a refresh when the game time is earlier than the last
        // refresh, so a nextScanTick left from a later time cannot freeze the cache.
        if (tick >= nextScanTick || tick < nextScanTick - 20L) {
            scan = RadarAnalysis.analyzeGateToGate(TornadoTrackerEvent.REFLECTIVITY_MAP, TornadoTrackerEvent.VELOCITY_MAP,
                    Math.min(Config.stormScannerRadius, Config.radarResolution), originX, originZ);
            nextScanTick = tick + 20L;
        }

        List<String> lines = new ArrayList<>();
        lines.add("Storm Scanner - " + StormScannerItem.modeName(mode));
        if (mode == StormScannerItem.MODE_SUMMARY) {
            lines.add("Radar: " + (radar == null ? "not linked" : radar.toShortString()));
            lines.add("Max G2G: " + Math.round(scan.gateToGateMph()) + " mph");
            lines.add("Threat: " + THREATS[Math.max(0, Math.min(4, scan.tier()))]);
            lines.add("Cells: " + scan.cellCount());
            if (scan.hasCells()) {
                lines.add("Nearest: " + Math.round(scan.nearestCellDistance()) + " blocks " + compass(scan.nearestCellBearing()));
            }
        } else if (mode == StormScannerItem.MODE_CELLS) {
            lines.add("Tracked cells: " + scan.cellCount());
            // Copied before sorting so the scan's own cell list keeps its order.
            List<TornadoTrackerScreen.StormCell> cells = new ArrayList<>(scan.cells());
            // Strongest cells come first by maxWindSpeed, and at most five are listed.
            cells.sort(Comparator.comparingDouble((TornadoTrackerScreen.StormCell c) -> c.maxWindSpeed).reversed());
            for (int i = 0; i < Math.min(5, cells.size()); i++) {
                TornadoTrackerScreen.StormCell cell = cells.get(i);
                double dx = cell.getCenterX() - originX;
                double dz = cell.getCenterZ() - originZ;
                // atan2(dx, -dz) puts north (negative Z) at 0 and east at 90, and adding 360 then
                // taking the remainder maps the result into 0 to 360. A cell 10 east and 10 north
                // gives dx 10, dz -10, so 45 degrees, shown as NE.
                float bearing = (float) ((Math.toDegrees(Math.atan2(dx, -dz)) + 360.0D) % 360.0D);
                lines.add("#" + (i + 1) + " " + Math.round(cell.maxWindSpeed) + " mph, "
                        + Math.round(Math.sqrt(dx * dx + dz * dz)) + " blocks " + compass(bearing));
            }
        } else {
            // Any mode other than summary or cells shows the station outlook.
            BlockPos station = TornadoTrackerEvent.LINKED_STATION;
            lines.add("Station: " + (station == null ? "not linked" : station.toShortString()));
            lines.add("Day 1: " + TornadoTrackerEvent.getDay1Risk());
            lines.add("Day 2: " + TornadoTrackerEvent.getDay2Risk());
            lines.add("Day 3: " + TornadoTrackerEvent.getDay3Prob());
            lines.add("Day 4: " + TornadoTrackerEvent.getDay4Prob());
            lines.add("Day 5: " + TornadoTrackerEvent.getDay5Prob());
            lines.add(String.format("Dew point: %.0f F", TornadoTrackerEvent.getDewPoint()));
        }

        int width = 0;
        for (String line : lines) width = Math.max(width, mc.font.width(line));
        // With the banner showing, the panel starts at 26, below the banner's band from 4 to 20;
        // otherwise it starts at 6.
        int top = easText != null && tick < easUntilTick ? 26 : 6;
        // The background runs from x 4 to 12 plus the widest line, leaving 4 pixels on either side
        // of text drawn at x 8.
        gfx.fill(4, top - 2, 12 + width, top + lines.size() * 10 + 1, 0xAA0B0F14);
        for (int i = 0; i < lines.size(); i++) {
            // The title line is always cyan. In summary mode, index 3 is the Threat line, drawn
            // red whenever the tier is above zero.
            int color = i == 0 ? 0xFF41E8FF : (mode == StormScannerItem.MODE_SUMMARY && i == 3 && scan.tier() > 0 ? 0xFFFF5555 : 0xFFE6EDF3);
            gfx.drawString(mc.font, lines.get(i), 8, top + i * 10, color, true);
        }
    }

    private static ItemStack heldScanner(Player player) {
        // The main hand is checked first, so with scanners in both hands its mode and HUD flag are
        // the ones used.
        if (player.getMainHandItem().getItem() instanceof StormScannerItem) return player.getMainHandItem();
        if (player.getOffhandItem().getItem() instanceof StormScannerItem) return player.getOffhandItem();
        return ItemStack.EMPTY;
    }

    private static String compass(float bearing) {
        // Rounding picks the nearest sector, and % 8 wraps the top end back to N: 350 / 45 = 7.78
        // rounds to 8, which becomes index 0.
        return COMPASS[Math.round(bearing / 45.0F) % 8];
    }
}
