// Stand-in for PMWeather: kinds of storm
package dev.protomanly.pmweather.weather.storms;

public enum StormTypes {
    SQUALL, CYCLONE
}
