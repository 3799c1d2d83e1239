// Stand-in for PMWeather: the shared weather handler per dimension, created on level load and ticked with the level
package dev.protomanly.pmweather.event;

import dev.protomanly.pmweather.weather.WeatherHandler;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class GameBusEvents {
    public static final Map<ResourceKey<Level>, WeatherHandler> MANAGERS = new ConcurrentHashMap<>();

    private GameBusEvents() {
    }

    /** What PMWeather does on LevelEvent.Load: makes (or returns) the dimension's handler. */
    public static WeatherHandler onLevelLoad(Level level) {
        WeatherHandler handler = MANAGERS.computeIfAbsent(level.dimension(), WeatherHandler::new);
        if (level.isClientSide()) GameBusClientEvents.weatherHandler = handler;
        return handler;
    }

    /** Server levels advance their handler once per tick; client levels only pick it up. */
    public static void onLevelTick(LevelTickEvent.Post event) {
        WeatherHandler handler = onLevelLoad(event.getLevel());
        if (!event.getLevel().isClientSide()) handler.tick();
    }
}
