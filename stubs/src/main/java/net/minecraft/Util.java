// Stand-in for Minecraft 1.21.1: misc helpers (millis clock, memoize)
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class Util {
    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1000000L;
    }

    /** Caches results per argument (thread-safe), as the game's memoize does. */
    public static <T, R> Function<T, R> memoize(Function<T, R> function) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return key -> cache.computeIfAbsent(key, function);
    }
}
