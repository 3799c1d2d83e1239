// Stand-in for PMWeather: calendar from the level's day time (DAYS_PER_MONTH days a month, 12 months)
package dev.protomanly.pmweather.seasons;

import net.minecraft.world.level.Level;

public final class SeasonHandler {
    public static final int DAYS_PER_MONTH = 30;
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    private SeasonHandler() {
    }

    private static long day(Level level) {
        return Math.max(0L, level.getDayTime()) / 24000L;
    }

    /** 0 = January. */
    public static int getMonth(Level level) {
        return (int) (day(level) / DAYS_PER_MONTH % 12);
    }

    public static String getMonthName(int month) {
        return MONTHS[Math.floorMod(month, 12)];
    }

    /** 1-based. */
    public static int getDayInMonth(Level level) {
        return (int) (day(level) % DAYS_PER_MONTH) + 1;
    }

    /** 1-based. */
    public static int getYear(Level level) {
        return (int) (day(level) / (DAYS_PER_MONTH * 12L)) + 1;
    }
}
