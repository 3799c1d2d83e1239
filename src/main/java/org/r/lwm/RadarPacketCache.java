package org.r.lwm;

import java.util.Collections;
import java.util.List;

/**
 * Storm-cell icons arrive as "packets" on a fixed schedule: every {@link #PACKET_INTERVAL_TICKS}
 * game ticks the cells are copied once and the same copy is shown until the next packet.
 */
public final class RadarPacketCache {
    public static final int PACKET_INTERVAL_TICKS = 100;

    private static List<TornadoTrackerScreen.StormCell> cachedCells = Collections.emptyList();
    /**
     * No real window equals Long.MIN_VALUE, so the first call always takes a copy.
     */
    private static long cachedPacket = Long.MIN_VALUE;

    private RadarPacketCache() {
    }

    /**
     * Returns the cells of the current packet, taking a copy of the given cells the first time a
     * packet window (gameTime / interval) is seen.
     */
    public static synchronized List<TornadoTrackerScreen.StormCell> getOrUpdate(List<TornadoTrackerScreen.StormCell> cells, long gameTime) {
        // floorDiv keeps windows aligned even for negative times: ticks 0 to 99 are packet 0 and
        // -1 is packet -1. Cells passed later in the same window are ignored.
        long packet = Math.floorDiv(gameTime, PACKET_INTERVAL_TICKS);
        if (packet != cachedPacket) {
            cachedPacket = packet;
            cachedCells = RadarAnalysis.copyCells(cells);
        }
        return cachedCells;
    }

    /** Whole seconds (rounded up) until the next packet window opens. */
    public static int secondsUntilNext(long gameTime) {
        // Example: gameTime 250 leaves 50 ticks, which is 3 seconds at 20 ticks per second. On a
        // boundary it is 5, never 0.
        long ticks = PACKET_INTERVAL_TICKS - Math.floorMod(gameTime, PACKET_INTERVAL_TICKS);
        return (int) ((ticks + 19) / 20);
    }

    public static int nextDelayTicks() {
        return PACKET_INTERVAL_TICKS;
    }
}
