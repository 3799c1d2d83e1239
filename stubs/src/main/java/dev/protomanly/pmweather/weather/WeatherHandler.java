// Stand-in for PMWeather: one dimension's weather: its storms and a plain, settable atmosphere
package dev.protomanly.pmweather.weather;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WeatherHandler {
    private final List<Storm> storms = new ArrayList<>();
    /** Background wind in m/s, the same everywhere (storms add their own circulation). */
    public Vec3 baseWind = Vec3.ZERO;
    /** Surface values at sea level (y 63): degrees C and hPa. */
    public float surfaceTemperature = 20.0F;
    public float surfaceDewpoint = 10.0F;
    public float surfacePressure = 1013.25F;
    /** Sounding environment: J/kg, J/kg (negative), m2/s2, m/s, metres. */
    public float cape;
    public float cin;
    public float srh;
    public float bulkShear;
    public float equilibriumLevel = 10000.0F;

    public WeatherHandler(ResourceKey<Level> dimension) {
    }

    /** The live list; add or remove storms on it. */
    public List<Storm> getStorms() {
        return storms;
    }

    public void tick() {
        for (Storm storm : storms) storm.tick();
    }
}
