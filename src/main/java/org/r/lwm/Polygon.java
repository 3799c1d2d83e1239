package org.r.lwm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Warning polygons on the radar screen: the automatic ones built around rotating storm cells, the
 * ones a player draws, and the hover read-out. Warning types are 0 tornado, 1 severe thunderstorm,
 * 2 flash flood.
 */
public final class Polygon {
    /**
     * Indexed by warning type 0 to 2, with full alpha in the top byte. Player types go through
     * floorMod 3, so any int picks an entry.
     */
    private static final int[] TYPE_COLORS = {0xFFFF2222, 0xFFFFCC22, 0xFF22DD55};
    private static final String[] TYPE_NAMES = {"TORNADO WARNING", "SEVERE T-STORM WARNING", "FLASH FLOOD WARNING"};
    private static final int EMERGENCY_COLOR = 0xFFFF22FF;

    private Polygon() {
    }

    /** A player-drawn warning: its type and its corners as world x/z. */
    public static class CustomPolygon {
        public final int warningType;
        public final List<float[]> points = new ArrayList<>();

        public CustomPolygon(int warningType) {
            this.warningType = warningType;
        }
    }

    /** Rotation of at least warning tier 1 (75 mph gate to gate). */
    public static boolean isTornadicCell(TornadoTrackerScreen.StormCell cell) {
        return RadarAnalysis.warningTier(cell.maxWindSpeed) >= 1;
    }

    /** Rotation of the top warning tier (190 mph and above). */
    public static boolean isEmergencyCell(TornadoTrackerScreen.StormCell cell) {
        return RadarAnalysis.warningTier(cell.maxWindSpeed) >= 4;
    }

    /**
     * The warning area of a cell as offsets from the radar: a square around its gates, or, when the
     * cell moves, a box that widens downstream along its motion.
     */
    static List<float[]> warningShape(TornadoTrackerScreen.StormCell cell) {
        float cx = cell.getCenterX(), cz = cell.getCenterZ();
        // Half the larger side of the cell's box plus a 150-block margin. Example: a cell 400 by
        // 200 gives a half of 350.
        float half = Math.max(cell.maxX - cell.minX, cell.maxZ - cell.minZ) / 2f + 150f;
        float len = (float) Math.sqrt(cell.dx * cell.dx + cell.dz * cell.dz);
        // With almost no motion there is no direction to stretch along, and dividing by len would
        // blow up, so a plain square is used.
        if (len < 0.001f) {
            return List.of(new float[]{cx - half, cz - half}, new float[]{cx + half, cz - half},
                    new float[]{cx + half, cz + half}, new float[]{cx - half, cz + half});
        }
        // (ux, uz) is the unit direction of motion and (px, pz) is that turned a quarter, giving
        // the sideways axis.
        float ux = cell.dx / len, uz = cell.dz / len, px = -uz, pz = ux;
        // The front edge lies ten scans of motion ahead, at least one box width.
        float lead = Math.max(half * 2f, Math.min(3000f, len * 10f));
        // The back edge sits one half behind the centre and the front edge sits lead ahead of it.
        float bx = cx - ux * half, bz = cz - uz * half, fx = cx + ux * lead, fz = cz + uz * lead;
        // The front is 1.8 times wider than the back, so the box fans out downstream.
        float fw = half * 1.8f;
        // Corners go back +p, front +p, front -p, back -p, round the outline. This keeps the edges
        // from crossing for contains and drawPath.
        return List.of(new float[]{bx + px * half, bz + pz * half}, new float[]{fx + px * fw, fz + pz * fw},
                new float[]{fx - px * fw, fz - pz * fw}, new float[]{bx - px * half, bz - pz * half});
    }

    /**
     * Automatic warnings for the cells, in screen space: point p (offset from the radar) is drawn at
     * centre + shift + (p + offset) * scale, offset being radar minus view position.
     */
    public static void drawWarnings(GuiGraphics g, List<TornadoTrackerScreen.StormCell> cells, int cx, int cy, float scale,
                                    int shiftX, int shiftY, double offsetX, double offsetZ) {
        for (TornadoTrackerScreen.StormCell cell : cells) {
            // Emergency colour wins over the rest. Otherwise tornadic cells get type 0 and all
            // others type 1, so type 2 is never drawn automatically.
            int color = isEmergencyCell(cell) ? EMERGENCY_COLOR : TYPE_COLORS[isTornadicCell(cell) ? 0 : 1];
            List<float[]> shape = warningShape(cell);
            float[] xs = new float[shape.size()], ys = new float[shape.size()];
            for (int i = 0; i < shape.size(); i++) {
                // Offset is added before scaling because both are in world blocks.
                xs[i] = (float) (cx + shiftX + (shape.get(i)[0] + offsetX) * scale);
                ys[i] = (float) (cy + shiftY + (shape.get(i)[1] + offsetZ) * scale);
            }
            drawPath(g, xs, ys, xs.length, true, color, 2);
        }
    }

    /**
     * Finished player polygons as closed outlines with their type name; the one being drawn as an
     * open path with a rubber band to the mouse and a dot on each corner.
     */
    public static void drawPlayerWarnings(GuiGraphics g, List<CustomPolygon> polygons, CustomPolygon current,
                                          double mouseWorldX, double mouseWorldZ, int cx, int cy, float scale,
                                          double viewX, double viewZ) {
        Font font = Minecraft.getInstance().font;
        for (CustomPolygon poly : polygons) {
            int n = poly.points.size();
            float[] xs = new float[n], ys = new float[n];
            float sumX = 0, sumY = 0;
            for (int i = 0; i < n; i++) {
                // Player corners are absolute world x/z, so the view position is subtracted,
                // unlike automatic shapes, which are radar offsets.
                xs[i] = (float) (cx + (poly.points.get(i)[0] - viewX) * scale);
                ys[i] = (float) (cy + (poly.points.get(i)[1] - viewZ) * scale);
                sumX += xs[i]; sumY += ys[i];
            }
            int color = TYPE_COLORS[Math.floorMod(poly.warningType, 3)];
            drawPath(g, xs, ys, n, true, color, 2);
            // Label sits at the mean of the corners, lifted 4 px. It is skipped for an empty
            // polygon, which avoids dividing by zero.
            if (n > 0) g.drawCenteredString(font, TYPE_NAMES[Math.floorMod(poly.warningType, 3)], (int) (sumX / n), (int) (sumY / n) - 4, color);
        }
        if (current != null && !current.points.isEmpty()) {
            int n = current.points.size();
            // The extra slot holds the mouse position for the rubber band.
            float[] xs = new float[n + 1], ys = new float[n + 1];
            for (int i = 0; i < n; i++) {
                xs[i] = (float) (cx + (current.points.get(i)[0] - viewX) * scale);
                ys[i] = (float) (cy + (current.points.get(i)[1] - viewZ) * scale);
            }
            xs[n] = (float) (cx + (mouseWorldX - viewX) * scale);
            ys[n] = (float) (cy + (mouseWorldZ - viewZ) * scale);
            int color = TYPE_COLORS[Math.floorMod(current.warningType, 3)];
            // Only the n placed corners form the solid open path. The segment to the mouse is
            // drawn thinner, with alpha replaced by 0x88.
            drawPath(g, xs, ys, n, false, color, 2);
            drawPath(g, new float[]{xs[n - 1], xs[n]}, new float[]{ys[n - 1], ys[n]}, 2, false, (color & 0x00FFFFFF) | 0x88000000, 1);
            // 4×4 white dot centred on each placed corner.
            for (int i = 0; i < n; i++) g.fill((int) xs[i] - 2, (int) ys[i] - 2, (int) xs[i] + 2, (int) ys[i] + 2, 0xFFFFFFFF);
        }
    }

    /**
     * When the mouse (world x/z) is inside a cell's warning area, a box next to it names the
     * warning and gives the cell's gate-to-gate wind, tier and motion.
     */
    public static void drawHoverOverlay(GuiGraphics g, Font font, int mouseX, int mouseY, double mouseWorldX, double mouseWorldZ,
                                        List<TornadoTrackerScreen.StormCell> cells) {
        // Without a linked radar there is no origin to turn the mouse into radar offsets.
        if (TornadoTrackerEvent.LINKED_RADAR == null) return;
        // Measured from the centre of the radar block.
        float rx = (float) (mouseWorldX - (TornadoTrackerEvent.LINKED_RADAR.getX() + 0.5));
        float rz = (float) (mouseWorldZ - (TornadoTrackerEvent.LINKED_RADAR.getZ() + 0.5));
        for (TornadoTrackerScreen.StormCell cell : cells) {
            // The first cell whose area holds the mouse gets the box, and the method returns after
            // drawing it.
            if (!contains(warningShape(cell), rx, rz)) continue;
            int tier = RadarAnalysis.warningTier(cell.maxWindSpeed);
            String title = isEmergencyCell(cell) ? "TORNADO EMERGENCY" : TYPE_NAMES[isTornadicCell(cell) ? 0 : 1];
            String[] lines = {title, "G2G: " + Math.round(cell.maxWindSpeed) + " mph", "Tier: " + tier,
                    "Motion: " + Math.round(Math.sqrt(cell.dx * cell.dx + cell.dz * cell.dz)) + " blocks/scan"};
            int w = 0;
            for (String line : lines) w = Math.max(w, font.width(line));
            int x = mouseX + 10, y = mouseY + 10;
            // Background spans the widest line plus 3 px padding, at 10 px per line.
            g.fill(x - 3, y - 3, x + w + 3, y + lines.length * 10 + 1, 0xDD101010);
            for (int i = 0; i < lines.length; i++) g.drawString(font, lines[i], x, y + i * 10, i == 0 ? TYPE_COLORS[isTornadicCell(cell) ? 0 : 1] : 0xDDDDDD);
            return;
        }
    }

    /**
     * Even-odd test: a ray toward +x flips inside at each edge it crosses. Flat edges fail the
     * first check, so the division never sees b[1] == a[1]. Points exactly on an edge may land
     * either way.
     */
    static boolean contains(List<float[]> shape, float x, float z) {
        boolean inside = false;
        for (int i = 0, j = shape.size() - 1; i < shape.size(); j = i++) {
            float[] a = shape.get(i), b = shape.get(j);
            if ((a[1] > z) != (b[1] > z) && x < (b[0] - a[0]) * (z - a[1]) / (b[1] - a[1]) + a[0]) inside = !inside;
        }
        return inside;
    }

    /** Lines between consecutive screen points as runs of small squares; closed joins the last to the first. */
    private static void drawPath(GuiGraphics g, float[] xs, float[] ys, int n, boolean closed, int color, int width) {
        // Open paths draw n - 1 segments. Closed ones add last-to-first only when n > 2, so two
        // points are not drawn twice, and 0 or 1 points draw nothing.
        for (int i = 0; i + 1 < n || (closed && i < n && n > 2); i++) {
            int j = (i + 1) % n;
            float lx = xs[j] - xs[i], ly = ys[j] - ys[i];
            // One square per pixel along the longer axis, capped at 2000 for edges far off screen.
            // Example: a 300 px edge gives 301 squares. steps is never below 1.
            int steps = Math.min(2000, (int) Math.max(Math.abs(lx), Math.abs(ly)) + 1);
            for (int s = 0; s <= steps; s++) {
                int x = (int) (xs[i] + lx * s / steps), y = (int) (ys[i] + ly * s / steps);
                g.fill(x, y, x + width, y + width, color);
            }
        }
    }
}
