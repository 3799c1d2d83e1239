/*
 * Turns signed grid offsets into the flat Long keys of the radar maps and reads values by those
 * keys, returning -999 for a null map, an out-of-range offset or an absent key.
 */
package org.r.lwm;

import java.util.Map;

public final class RadarKeyCompat {
    private static final float MISSING = -999.0F;

    private RadarKeyCompat() {
    }

    public static long keyFromScaledOffset(int x, int z, int res) {
        int max = Math.max(1, res);
        return toPixel(x, max, max) + (long) toPixel(z, max, max) * max;
    }

    public static long keyFromTargetOffset(int x, int z, int divisorRes, int scaleRes) {
        int scale = Math.max(1, scaleRes);
        int divisor = Math.max(1, divisorRes);
        return toPixel(x, divisor, scale) + (long) toPixel(z, divisor, scale) * scale;
    }

    public static float getMapValue(Map<Long, Float> map, int x, int z, int res) {
        int max = Math.max(1, res);
        if (map == null || x < -max || x > max || z < -max || z > max) {
            return MISSING;
        }

        Float f = map.get(keyFromScaledOffset(x, z, max));
        return f != null ? f : MISSING;
    }

    /**
     * Clamps offset/divisor to [-1, 1] and spreads it over 0..scale-1. With 64, offset -64 gives
     * 0, 0 gives 32 and 64 gives 63, so 129 offsets share 64 pixels. A scale of 1 or less gives 0.
     */
    private static int toPixel(int offset, int divisor, int scale) {
        if (scale <= 1) {
            return 0;
        }

        return Math.round((Math.max(-1.0F, Math.min(1.0F, (float) offset / Math.max(1, divisor))) * 0.5F + 0.5F) * (scale - 1));
    }
}
