// Stand-in for PMWeather: a storm as a plain object with the fields its users read
package dev.protomanly.pmweather.weather;

import dev.protomanly.pmweather.weather.storms.StormTypes;
import net.minecraft.world.phys.Vec3;

public class Storm {
    public StormTypes stormType;
    /** Centre of the storm in block coordinates. */
    public Vec3 position;
    /** Blocks moved per tick. */
    public Vec3 velocity = Vec3.ZERO;
    /** Diameter in blocks. */
    public float width;
    public int stage;
    /** Peak wind in mph. */
    public int windspeed;
    /** 0..1 */
    public float rainIntensity;

    public Storm(StormTypes stormType, Vec3 position) {
        this.stormType = stormType;
        this.position = position;
    }

    public boolean is(StormTypes type) {
        return stormType == type;
    }

    public void tick() {
        if (position != null && velocity != null) position = position.add(velocity);
    }
}
