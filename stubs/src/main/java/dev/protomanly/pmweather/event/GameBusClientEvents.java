// Stand-in for PMWeather: client-side holder of the weather handler (read by reflection)
package dev.protomanly.pmweather.event;

import dev.protomanly.pmweather.weather.WeatherHandler;

public final class GameBusClientEvents {
    public static WeatherHandler weatherHandler;

    private GameBusClientEvents() {
    }
}
