// Stand-in for PMWeather: samples temperature, dewpoint and pressure at a point from the handler's surface values
package dev.protomanly.pmweather.weather;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ThermodynamicEngine {
    public static final double SEA_LEVEL_Y = 63.0;

    private ThermodynamicEngine() {
    }

    /**
     * Standard lapse rates (6.5 C/km for temperature, 2 C/km for dewpoint, one block = one metre)
     * and the barometric formula; the forecast offset does not change the plain atmosphere.
     */
    public static AtmosphericDataPoint samplePoint(WeatherHandler handler, Vec3 pos, Level level, Object precalculated, int forecastTicks) {
        double km = (pos.y - SEA_LEVEL_Y) / 1000.0;
        float temperature = (float) (handler.surfaceTemperature - 6.5 * km);
        float dewpoint = (float) Math.min(temperature, handler.surfaceDewpoint - 2.0 * km);
        float pressure = (float) (handler.surfacePressure * Math.pow(1.0 - 2.25577E-5 * km * 1000.0, 5.25588));
        return new AtmosphericDataPoint(temperature, dewpoint, pressure);
    }

    /** Degrees C and hPa. */
    public record AtmosphericDataPoint(float temperature, float dewpoint, float pressure) {
    }
}
