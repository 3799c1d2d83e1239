package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * The radar twin of {@link WeatherStationLinkHelper}: recognises PMWeather's Doppler radar block
 * and finds the nearest one around a position.
 */
final class RadarLinkHelper {
    private RadarLinkHelper() {
    }

    static boolean isWeatherRadar(Level level, BlockPos pos) {
        return WeatherStationLinkHelper.isPmWeatherBlock(level, pos, "radar", "radar");
    }

    /**
     * Nearest radar in the inclusive box around the origin (the origin itself included), as an
     * immutable position, or null when there is none.
     */
    static BlockPos findNearestRadar(Level level, BlockPos origin, int horizontalRadius, int verticalRadius) {
        // Search and ranking live in WeatherStationLinkHelper.findNearest. This supplies only the
        // radar test.
        return WeatherStationLinkHelper.findNearest(level, origin, horizontalRadius, verticalRadius, RadarLinkHelper::isWeatherRadar);
    }
}
