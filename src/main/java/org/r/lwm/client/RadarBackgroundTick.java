package org.r.lwm.client;

import java.util.ArrayList;
import java.util.List;

import org.r.lwm.Polygon;
import org.r.lwm.TornadoTrackerScreen;

/**
 * What the radar screen saw last: its storm cells and the player-drawn warning polygons. The
 * screen hands over copies each frame, so readers outside the render pass never share its lists.
 */
public final class RadarBackgroundTick {
    /**
     * volatile publishes each newly assigned list reference across threads. A reader should take
     * the field once and keep using that list.
     */
    public static volatile List<TornadoTrackerScreen.StormCell> globalActiveCells = new ArrayList<>();
    public static volatile List<Polygon.CustomPolygon> globalCustomPolygons = new ArrayList<>();

    private RadarBackgroundTick() {
    }
}
