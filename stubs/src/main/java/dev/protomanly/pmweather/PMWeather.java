// Stand-in for PMWeather: mod entry; init() registers its blocks and hooks its weather handlers to level ticks
package dev.protomanly.pmweather;

import dev.protomanly.pmweather.block.ModBlocks;
import dev.protomanly.pmweather.event.GameBusEvents;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class PMWeather {
    private static boolean initialized;

    private PMWeather() {
    }

    /** Idempotent: registers pmweather:radar/metar/anemometer and the per-level weather tick. */
    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        ModBlocks.register();
        NeoForge.EVENT_BUS.addListener(LevelTickEvent.Post.class, GameBusEvents::onLevelTick);
    }
}
