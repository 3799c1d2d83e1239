package org.r.lwm;

/**
 * Radar colour tables, 60 entries of 0xRRGGBB each. Reflectivity tables run from 5 dBZ (index 0)
 * to 85 dBZ (index 59); velocity tables run from strongest inbound (index 0) through zero (the
 * middle) to strongest outbound (index 59).
 */
public final class RadarColorTables {
    /**
     * Sixty entries over 5 to 85 dBZ is about 1.36 dBZ per entry.
     */
    public static final int SIZE = 60;

    public static final int[] REF_STANDARD = ramp(0x04E9E7, 0x019FF4, 0x0300F4, 0x02FD02, 0x01C501, 0x008E00,
            0xFDF802, 0xE5BC00, 0xFD9500, 0xFD0000, 0xD40000, 0xBC0000, 0xF800FD, 0x9854C6, 0xFFFFFF);
    public static final int[] REF_HIGH_CONTRAST = ramp(0x00FFFF, 0x0000FF, 0x00FF00, 0xFFFF00, 0xFF8000, 0xFF0000,
            0xFF00FF, 0xFFFFFF);
    // Blue to orange, avoiding red/green pairs.
    public static final int[] REF_COLORBLIND = ramp(0xC6DBEF, 0x6BAED6, 0x2171B5, 0x08306B, 0xFEE391, 0xFEC44F,
            0xFE9929, 0xEC7014, 0xCC4C02, 0x8C2D04, 0xFFFFFF);
    public static final int[] REF_NWS_CLASSIC = steps(0x04E9E7, 0x019FF4, 0x0300F4, 0x02FD02, 0x01C501, 0x008E00,
            0xFDF802, 0xE5BC00, 0xFD9500, 0xFD0000, 0xD40000, 0xBC0000, 0xF800FD, 0x9854C6, 0xFDFDFD);
    public static final int[] REF_MONOCHROME = ramp(0x303030, 0xFFFFFF);
    // Few flat bands, like an 8-bit display.
    public static final int[] REF_RETRO = steps(0x0000AA, 0x00AAAA, 0x00AA00, 0x55FF55, 0xFFFF55, 0xFFAA00,
            0xFF5555, 0xAA0000, 0xFF55FF, 0xFFFFFF);

    /**
     * Seven stops put the middle stop at position 29.5, so entries 29 and 30 straddle zero and
     * neither is exactly the middle colour.
     */
    public static final int[] VEL_STANDARD = ramp(0x00E0FF, 0x0050FF, 0x002080, 0x303030, 0x802000, 0xFF3000, 0xFFA0A0);
    public static final int[] VEL_COLORBLIND = ramp(0x08306B, 0x2171B5, 0x9ECAE1, 0x404040, 0xFDAE6B, 0xE6550D, 0x7F2704);
    public static final int[] VEL_NWS_CLASSIC = ramp(0x00FF00, 0x00B000, 0x006000, 0x404040, 0x600000, 0xB00000, 0xFF0000);
    public static final int[] VEL_MONOCHROME = ramp(0x101010, 0xFFFFFF);
    public static final int[] VEL_RETRO = steps(0x55FF55, 0x00AA00, 0x005500, 0x555555, 0x550000, 0xAA0000, 0xFF5555);

    private RadarColorTables() {
    }

    /**
     * Smooth gradient through the given stops, spread evenly over the table.
     */
    private static int[] ramp(int... stops) {
        int[] table = new int[SIZE];
        for (int i = 0; i < SIZE; i++) {
            // Maps the entry onto 0 to stops.length - 1. Example: with 15 stops entry 59 lands on
            // 14.0. A ramp needs at least two stops.
            float pos = i * (stops.length - 1) / (float) (SIZE - 1);
            // The clamp keeps a + 1 in range on the last entry, where t becomes 1 and the last
            // stop is reached exactly.
            int a = Math.min((int) pos, stops.length - 2);
            table[i] = mix(stops[a], stops[a + 1], pos - a);
        }
        return table;
    }

    /**
     * Flat bands, one per stop.
     */
    private static int[] steps(int... stops) {
        int[] table = new int[SIZE];
        for (int i = 0; i < SIZE; i++) {
            // Integer division gives equal bands: 10 stops make 6 entries each. 15 stops make 4
            // each.
            table[i] = stops[i * stops.length / SIZE];
        }
        return table;
    }

    private static int mix(int c1, int c2, float t) {
        // Each channel is interpolated linearly and truncated toward zero. The result has no alpha
        // byte.
        int r = (int) (((c1 >> 16) & 0xFF) + (((c2 >> 16) & 0xFF) - ((c1 >> 16) & 0xFF)) * t);
        int g = (int) (((c1 >> 8) & 0xFF) + (((c2 >> 8) & 0xFF) - ((c1 >> 8) & 0xFF)) * t);
        int b = (int) ((c1 & 0xFF) + ((c2 & 0xFF) - (c1 & 0xFF)) * t);
        return (r << 16) | (g << 8) | b;
    }
}
