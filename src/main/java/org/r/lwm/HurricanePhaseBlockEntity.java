/*
 * Keeps a snapshot of the cyclone nearest this block: its category name, wind speed, horizontal
 * distance and stage. The static tick, run by the block's ticker, rescans the PMWeather storms
 * once every 20 game ticks. It keeps only storms that have a position and are cyclones, then picks
 * the closest one. When none is found, all four values reset to their no-cyclone defaults. The
 * snapshot is held only in fields and read through the accessors.
 */
package org.r.lwm;

import dev.protomanly.pmweather.weather.Storm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Follows the nearest PMWeather cyclone. Both sides run the same classification every second, so
 * the client copy the status screen reads needs no sync.
 */
public class HurricanePhaseBlockEntity extends BlockEntity {
    /**
     * The initial state matches the reset branch in tick, so a monitor that has never ticked reads
     * as having no cyclone.
     */
    private String phase = "No cyclone detected";
    private float windMph;
    private double distance;
    private int stage;

    public HurricanePhaseBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.HURRICANE_PHASE_BLOCK_ENTITY.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, HurricanePhaseBlockEntity monitor) {
        // Tied to world game time, not a per-entity counter, so every monitor refreshes on the
        // same tick, once per second at 20 ticks per second.
        if (level.getGameTime() % 20L != 0L) return;
        Vec3 center = pos.getCenter();
        Storm nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Storm storm : PmWeatherCompat.storms(level)) {
            if (!PmWeatherCompat.hasPosition(storm) || !PmWeatherCompat.isCyclone(storm)) continue;
            // Horizontal distance, so the storm's altitude does not count.
            double dx = storm.position.x - center.x;
            double dz = storm.position.z - center.z;
            // Plain Euclidean distance on X and Z. For example, a storm 300 blocks east and 400
            // blocks south is 500 blocks away.
            double distance = Math.sqrt(dx * dx + dz * dz);
            // Strictly less than, so when two storms are equally close the first one listed is
            // kept.
            if (distance < nearestDistance) {
                nearest = storm;
                nearestDistance = distance;
            }
        }
        // No storms, or none that pass the filter, clears every field so stale readings are not
        // shown.
        if (nearest == null) {
            monitor.phase = "No cyclone detected";
            monitor.windMph = 0.0F;
            monitor.distance = 0.0D;
            monitor.stage = 0;
            return;
        }
        monitor.windMph = nearest.windspeed;
        // The category is derived from the storm's wind speed at this tick, so it changes as soon
        // as the wind crosses a band edge.
        monitor.phase = classify(monitor.windMph);
        monitor.distance = nearestDistance;
        monitor.stage = nearest.stage;
    }

    /**
     * Saffir-Simpson bands in mph.
     */
    static String classify(float mph) {
        // Checked from the strongest band down, so the first match wins. For 100 mph, the 157, 130
        // and 111 checks fail and 96 matches, giving Category 2. Each bound is inclusive, so
        // exactly 74 mph is Category 1.
        if (mph >= 157.0F) return "Category 5 Hurricane";
        if (mph >= 130.0F) return "Category 4 Hurricane";
        if (mph >= 111.0F) return "Category 3 Hurricane";
        if (mph >= 96.0F) return "Category 2 Hurricane";
        if (mph >= 74.0F) return "Category 1 Hurricane";
        // From 39 up to just below 74 mph is a tropical storm. Anything under 39, including 0 and
        // negative values, is a depression.
        if (mph >= 39.0F) return "Tropical Storm";
        return "Tropical Depression";
    }

    public String phase() {
        return phase;
    }

    public float windMph() {
        return windMph;
    }

    public double distance() {
        return distance;
    }

    public int stage() {
        return stage;
    }
}
