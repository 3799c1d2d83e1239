// Stand-in for PMWeather: wind at a point: the handler's base wind plus each storm's circulation
package dev.protomanly.pmweather.weather;

import dev.protomanly.pmweather.event.GameBusEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class WindEngine {
    private static final double MPH_TO_MS = 1.0 / 2.23694;

    private WindEngine() {
    }

    /** m/s; zero when the level has no weather handler. */
    public static Vec3 getWind(BlockPos pos, Level level) {
        return getWind(pos.getCenter(), level);
    }

    /**
     * Inside half a storm's width the wind turns counter-clockwise around its centre (seen from
     * above) at windspeed, falling linearly to zero at the edge.
     */
    public static Vec3 getWind(Vec3 pos, Level level) {
        WeatherHandler handler = GameBusEvents.MANAGERS.get(level.dimension());
        if (handler == null) return Vec3.ZERO;
        Vec3 wind = handler.baseWind;
        for (Storm storm : handler.getStorms()) {
            if (storm.position == null || storm.width <= 0) continue;
            double dx = pos.x - storm.position.x;
            double dz = pos.z - storm.position.z;
            double distance = Math.sqrt(dx * dx + dz * dz);
            double radius = storm.width / 2.0;
            if (distance >= radius || distance < 1.0E-6) continue;
            double speed = storm.windspeed * MPH_TO_MS * (1.0 - distance / radius);
            wind = wind.add(dz / distance * speed, 0.0, -dx / distance * speed);
        }
        return wind;
    }
}
