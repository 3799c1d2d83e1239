// Stand-in for PMWeather: unit conversion and risk category names
package dev.protomanly.pmweather.util;

public final class Util {
    private Util() {
    }

    public static float celsiusToFahrenheit(float celsius) {
        return celsius * 9.0F / 5.0F + 32.0F;
    }

    public static String riskToString(float risk) {
        if (risk >= 5.5F) return "HIGH";
        if (risk >= 4.5F) return "MDT";
        if (risk >= 3.5F) return "ENH";
        if (risk >= 2.5F) return "SLGT";
        if (risk >= 1.5F) return "MRGL";
        if (risk > 0.0F) return "TSTM";
        return "NONE";
    }
}
