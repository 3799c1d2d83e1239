// Stand-in for PMWeather: client config values (read by reflection)
package dev.protomanly.pmweather.config;

public final class ClientConfig {
    /** Radar sweep resolution in pixels per side. */
    public static int radarResolution = 64;

    private ClientConfig() {
    }
}
