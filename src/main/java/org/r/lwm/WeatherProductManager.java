package org.r.lwm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.Level;

/**
 * Watches issued from a radar scan: a severe thunderstorm watch over cores of 50 dBZ and more, a
 * tornado watch over rotating cells (or over cores when the day-1 outlook is moderate or high).
 * Each product has the odds of its hazard and a world-space box.
 */
public final class WeatherProductManager {
    public enum ProductType {
        TORNADO_WATCH("TORNADO WATCH", 0xFFFFFF00),
        SEVERE_THUNDERSTORM_WATCH("SEVERE T-STORM WATCH", 0xFFDB7093);

        public final String label;
        /** ARGB colour of the watch box and its banners. */
        public final int borderColor;

        ProductType(String label, int borderColor) {
            this.label = label;
            this.borderColor = borderColor;
        }
    }

    /** A watch with its odds in percent and its box in world x/z. */
    public record Product(ProductType type, int odds, double minX, double minZ, double maxX, double maxZ) {
    }

    private static List<Product> products = List.of();
    /**
     * The maps are kept to compare by identity, not by contents.
     */
    private static Map<Long, Float> lastRef, lastVel;
    private static double lastRadarX, lastRadarZ;

    private WeatherProductManager() {
    }

    /**
     * Products for the scan centred on radarX/radarZ. The same map objects at the same place give
     * the products already worked out.
     */
    public static synchronized List<Product> update(Level level, Map<Long, Float> refMap, Map<Long, Float> velMap, int renderRes,
                                                    double radarX, double radarZ) {
        // A map changed in place under the same object returns the cached products. Changed data
        // needs a new map object to be recomputed.
        if (refMap == lastRef && velMap == lastVel && radarX == lastRadarX && radarZ == lastRadarZ) return products;
        lastRef = refMap; lastVel = velMap; lastRadarX = radarX; lastRadarZ = radarZ;
        List<Product> result = new ArrayList<>();
        // The cache keys are stored before this return, so repeated empty scans also hit the
        // cache.
        if (refMap == null || refMap.isEmpty()) return products = List.of();

        int dataRes = Math.max(1, TornadoTrackerEvent.RADAR_RESOLUTION);
        // Gate size in blocks: the simulated radar span divided by the data resolution.
        float gate = TornadoTrackerEvent.RADAR_SIM_SIZE / dataRes;
        int cores = 0;
        float[] coreBox = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int x = -dataRes; x <= dataRes; x++) {
            for (int z = -dataRes; z <= dataRes; z++) {
                float v = RadarKeyCompat.getMapValue(refMap, x, z, dataRes);
                // -999 marks no echo. Values times 75 give dBZ, so a core needs v ≥ 0.667.
                if (v != -999f && v * 75f >= 50f) {
                    cores++;
                    // The box holds offsets from the radar in blocks; product() adds the radar
                    // position.
                    extend(coreBox, x * gate, z * gate);
                }
            }
        }
        int outlook = outlookBonus();
        int thunder = level != null && level.isThundering() ? 5 : 0;
        if (cores > 0) {
            // For example, 40 cores, an MDT outlook and thunder give 15 + 20 + 15 + 5 = 55%.
            result.add(product(ProductType.SEVERE_THUNDERSTORM_WATCH, 15 + cores / 2 + outlook + thunder, coreBox, 400f, radarX, radarZ));
        }

        List<TornadoTrackerScreen.StormCell> cells = RadarAnalysis.analyzeCells(refMap, velMap, renderRes);
        if (!cells.isEmpty()) {
            float maxMph = 0f;
            float[] cellBox = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            for (TornadoTrackerScreen.StormCell cell : cells) {
                maxMph = Math.max(maxMph, cell.maxWindSpeed);
                // Each cell's own extent is included, not only its centre.
                extend(cellBox, cell.minX, cell.minZ);
                extend(cellBox, cell.maxX, cell.maxZ);
            }
            // 58 mph rotation alone gives 30%; every further 10 mph adds 8.
            result.add(product(ProductType.TORNADO_WATCH, Math.round(30 + (maxMph - 58f) * 0.8f) + outlook + thunder, cellBox, 600f, radarX, radarZ));
        } else if (cores > 0 && outlook >= 15) {
            // Without rotating cells, a tornado watch needs an MDT or HIGH outlook, and it covers
            // the cores.
            result.add(product(ProductType.TORNADO_WATCH, 10 + outlook + thunder, coreBox, 600f, radarX, radarZ));
        }
        // An immutable copy, so callers cannot change the cached list.
        return products = List.copyOf(result);
    }

    public static synchronized void clear() {
        products = List.of();
        lastRef = null;
        // Dropping the map references forces the next update to recompute, even for the same maps
        // and position.
        lastVel = null;
    }

    /**
     * Each watch box as a clipped outline in its colour, labelled with its name and odds; world
     * point w is drawn at centre + (w - view) * scale.
     */
    public static void drawRadarProducts(GuiGraphics g, Font font, List<Product> list, int cx, int cy, float scale,
                                         double viewX, double viewZ, double radarX, double radarZ,
                                         int clipX0, int clipY0, int clipX1, int clipY1) {
        for (int i = 0; i < list.size(); i++) {
            Product p = list.get(i);
            // The int casts truncate toward zero, so edges left of or above the centre can shift
            // by a pixel.
            int x0 = (int) (cx + (p.minX() - viewX) * scale), y0 = (int) (cy + (p.minZ() - viewZ) * scale);
            int x1 = (int) (cx + (p.maxX() - viewX) * scale), y1 = (int) (cy + (p.maxZ() - viewZ) * scale);
            int l = Math.max(x0, clipX0), t = Math.max(y0, clipY0), r = Math.min(x1, clipX1), b = Math.min(y1, clipY1);
            // Boxes wholly outside the clip rectangle are skipped.
            if (l >= r || t >= b) continue;
            int c = p.type().borderColor;
            // Each edge is drawn only when it lies inside the clip, so cut sides stay open.
            if (y0 >= clipY0) g.fill(l, y0, r, y0 + 2, c);
            if (y1 <= clipY1) g.fill(l, y1 - 2, r, y1, c);
            if (x0 >= clipX0) g.fill(x0, t, x0 + 2, b, c);
            if (x1 <= clipX1) g.fill(x1 - 2, t, x1, b, c);
            // Labels step down 10 pixels per list index so overlapping boxes do not stack their
            // text.
            g.drawString(font, p.type().label + " " + p.odds() + "%", l + 4, t + 4 + i * 10, c);
        }
    }

    private static Product product(ProductType type, int odds, float[] box, float pad, double radarX, double radarZ) {
        // Odds are clamped to 5..95. The box is padded on every side: 400 blocks for severe, 600
        // for tornado.
        return new Product(type, Math.max(5, Math.min(95, odds)), radarX + box[0] - pad, radarZ + box[1] - pad,
                radarX + box[2] + pad, radarZ + box[3] + pad);
    }

    private static void extend(float[] box, float x, float z) {
        box[0] = Math.min(box[0], x);
        box[1] = Math.min(box[1], z);
        box[2] = Math.max(box[2], x);
        box[3] = Math.max(box[3], z);
    }

    /** Day-1 outlook from the linked station: SLGT 5, ENH 10, MDT 15, HIGH 25, else 0. */
    private static int outlookBonus() {
        String spc = TornadoTrackerEvent.CURRENT_SPC_OUTLOOK;
        if (spc == null) return 0;
        // Checked from the highest down, so text holding several codes takes the strongest.
        // Matching is by substring.
        if (spc.contains("HIGH")) return 25;
        if (spc.contains("MDT")) return 15;
        if (spc.contains("ENH")) return 10;
        return spc.contains("SLGT") ? 5 : 0;
    }
}
