/*
 * Finds rotation couplets in radar snapshots and summarises them. analyzeCells samples the
 * reflectivity grid, keeps points with enough echo whose opposite neighbours in the velocity grid
 * point opposite ways strongly, and greedily groups those points into storm cells.
 * analyzeGateToGate builds on that list to pick the strongest cell, its warning tier, and the
 * nearest cell's distance and compass bearing from an origin, and returns them in a ScanResult
 * holding copied cells. Both grids are read through RadarKeyCompat, where an absent value reads as
 * -999.
 */
package org.r.lwm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class RadarAnalysis {
    private RadarAnalysis() {
    }

    public static final ScanResult EMPTY_SCAN = new ScanResult(0.0F, 0, 0, Collections.emptyList());

    public static List<TornadoTrackerScreen.StormCell> analyzeCells(
            Map<Long, Float> refMap,
            Map<Long, Float> velMap,
            int renderRes
    ) {
        if (refMap == null || velMap == null || refMap.isEmpty() || velMap.isEmpty()) {
            return Collections.emptyList();
        }

        // Render coordinates run from -safeRenderRes to safeRenderRes - 1 and are mapped back to
        // data offsets. sampleStep thins large grids: renderRes 200 gives a step of 2 and 200
        // samples per axis, and renderRes below 8 is raised to 8.
        int dataRes = Math.max(1, TornadoTrackerEvent.RADAR_RESOLUTION);
        int dataGrid = dataRes * 2 + 1;
        int safeRenderRes = Math.max(8, renderRes);
        float step = TornadoTrackerEvent.RADAR_SIM_SIZE / safeRenderRes;
        int sampleStep = Math.max(1, safeRenderRes / 96);
        // The grouping radius scales with one sample's size but never drops below 150; a step of
        // 20 gives 70, so 150 applies.
        float groupingDist = Math.max(step * 3.5F, 150.0F);
        float groupingDistSqr = groupingDist * groupingDist;
        List<TornadoTrackerScreen.StormCell> cells = new ArrayList<>();

        for (int x = -safeRenderRes; x < safeRenderRes; x += sampleStep) {
            for (int z = -safeRenderRes; z < safeRenderRes; z += sampleStep) {
                int mapX = Math.round(((float) x / safeRenderRes) * dataRes);
                int mapZ = Math.round(((float) z / safeRenderRes) * dataRes);
                float ref = getMapValue(refMap, mapX, mapZ, dataRes, dataGrid);

                // Skips absent samples and weak echo. The value scaled by 75 must reach 5, the
                // same cut the overlay applies before colouring reflectivity.
                if (ref == -999.0F || ref * 75.0F < 5.0F) {
                    continue;
                }

                float west = getMapValue(velMap, mapX - 1, mapZ, dataRes, dataGrid);
                float east = getMapValue(velMap, mapX + 1, mapZ, dataRes, dataGrid);
                float north = getMapValue(velMap, mapX, mapZ - 1, dataRes, dataGrid);
                float south = getMapValue(velMap, mapX, mapZ + 1, dataRes, dataGrid);

                // The stronger of the west–east and north–south pairs counts. West -30 and east 40
                // give 30 * 2.23694 ≈ 67.1, which passes the 58 cut, while north 5 and south 5
                // give 0.
                float gateToGateMph = Math.max(
                        coupletWindMph(west, east),
                        coupletWindMph(north, south)
                );

                if (gateToGateMph <= 58.0F) {
                    continue;
                }

                float px = x * step;
                float pz = z * step;
                TornadoTrackerScreen.StormCell closest = null;
                float minDistSqr = Float.MAX_VALUE;

                // A sample joins the existing cell whose centre is nearest and within
                // groupingDist, or else starts a new cell. The scan runs x-major, so which cell a
                // sample joins depends on the cells made earlier.
                for (TornadoTrackerScreen.StormCell cell : cells) {
                    float distSqr = distanceSqr(cell.getCenterX(), cell.getCenterZ(), px, pz);
                    if (distSqr < groupingDistSqr && distSqr < minDistSqr) {
                        minDistSqr = distSqr;
                        closest = cell;
                    }
                }

                if (closest != null) {
                    closest.add(px, pz, gateToGateMph);
                } else {
                    TornadoTrackerScreen.StormCell cell = new TornadoTrackerScreen.StormCell();
                    cell.add(px, pz, gateToGateMph);
                    cells.add(cell);
                }
            }
        }

        // Cells with fewer than 4 points are dropped, so isolated hot samples never count as
        // storms.
        cells.removeIf(candidate -> candidate.points.size() < 4);
        return cells;
    }

    public static ScanResult analyzeGateToGate(
            Map<Long, Float> refMap,
            Map<Long, Float> velMap,
            int renderRes
    ) {
        return analyzeGateToGate(refMap, velMap, renderRes, 0.0D, 0.0D);
    }

    public static ScanResult analyzeGateToGate(
            Map<Long, Float> refMap,
            Map<Long, Float> velMap,
            int renderRes,
            double originX,
            double originZ
    ) {
        List<TornadoTrackerScreen.StormCell> cells = analyzeCells(refMap, velMap, renderRes);
        float maxMph = 0.0F;
        int tier = 0;
        float strongestCellX = 0.0F;
        float strongestCellZ = 0.0F;
        // -1 marks that no cell has been measured, and it stays in the result when the list is
        // empty, matching ScanResult's short constructor.
        float nearestCellDistance = -1.0F;
        float nearestCellBearing = 0.0F;

        for (TornadoTrackerScreen.StormCell cell : cells) {
            // Only a strictly higher speed replaces the strongest cell, so the first of equal
            // cells wins and cells at 0 never set a location. The tier follows that speed, so 150
            // gives 3.
            if (cell.maxWindSpeed > maxMph) {
                maxMph = cell.maxWindSpeed;
                tier = warningTier(maxMph);
                strongestCellX = cell.getCenterX();
                strongestCellZ = cell.getCenterZ();
            }

            float dx = (float) (cell.getCenterX() - originX);
            float dz = (float) (cell.getCenterZ() - originZ);
            float distance = (float) Math.sqrt(dx * dx + dz * dz);
            if (nearestCellDistance < 0.0F || distance < nearestCellDistance) {
                nearestCellDistance = distance;
                nearestCellBearing = compassBearing(dx, dz);
            }
        }

        return new ScanResult(maxMph, tier, cells.size(), copyCells(cells), strongestCellX, strongestCellZ, nearestCellDistance, nearestCellBearing);
    }

    /**
     * Builds new cells by re-adding every point with the source cell's maxWindSpeed, then copies
     * the dx and dz fields and adds the history entries by reference. Null or empty input gives an
     * immutable empty list.
     */
    public static List<TornadoTrackerScreen.StormCell> copyCells(List<TornadoTrackerScreen.StormCell> cells) {
        if (cells == null || cells.isEmpty()) {
            return Collections.emptyList();
        }

        List<TornadoTrackerScreen.StormCell> copies = new ArrayList<>(cells.size());
        for (TornadoTrackerScreen.StormCell cell : cells) {
            TornadoTrackerScreen.StormCell copy = new TornadoTrackerScreen.StormCell();
            for (float[] point : cell.points) {
                copy.add(point[0], point[1], cell.maxWindSpeed);
            }
            copy.vectorHistory.addAll(cell.vectorHistory);
            copy.dx = cell.dx;
            copy.dz = cell.dz;
            copies.add(copy);
        }

        return copies;
    }

    /**
     * Each threshold is an inclusive lower bound: 74.9 gives 0, 75 gives 1, 100 gives 2, 140 gives
     * 3, and 190 or more gives 4.
     */
    public static int warningTier(float gateToGateMph) {
        if (gateToGateMph >= 190.0F) {
            return 4;
        }
        if (gateToGateMph >= 140.0F) {
            return 3;
        }
        if (gateToGateMph >= 100.0F) {
            return 2;
        }
        if (gateToGateMph >= 75.0F) {
            return 1;
        }
        return 0;
    }

    public static float shearToMph(float shear) {
        return Math.max(0.0F, shear) * 0.5F * 2.23694F;
    }

    /**
     * Returns 0 unless both gates are finite, present, non-zero and of opposite sign. The weaker
     * magnitude is used, so 12 and -50 give 12 * 2.23694 ≈ 26.8.
     */
    public static float coupletWindMph(float firstGate, float secondGate) {
        if (
                !Float.isFinite(firstGate)
                        || !Float.isFinite(secondGate)
                        || firstGate == -999.0F
                        || secondGate == -999.0F
                        || firstGate == 0.0F
                        || secondGate == 0.0F
                        || Math.signum(firstGate) == Math.signum(secondGate)
        ) {
            return 0.0F;
        }

        return Math.min(Math.abs(firstGate), Math.abs(secondGate)) * 2.23694F;
    }

    private static float getMapValue(Map<Long, Float> map, int x, int z, int res, int gridSize) {
        return RadarKeyCompat.getMapValue(map, x, z, res);
    }

    private static float distanceSqr(float x1, float z1, float x2, float z2) {
        float dx = x2 - x1;
        float dz = z2 - z1;
        return dx * dx + dz * dz;
    }

    /**
     * Gives degrees clockwise from negative Z: dx 0 with dz -10 gives 0, dx 10 with dz 0 gives 90,
     * dz 10 gives 180, and dx -10 gives 270. Adding 360 before the modulo keeps the result in [0,
     * 360).
     */
    private static float compassBearing(float dx, float dz) {
        return (float) ((Math.toDegrees(Math.atan2(dx, -dz)) + 360.0D) % 360.0D);
    }

    public record ScanResult(
            float gateToGateMph,
            int tier,
            int cellCount,
            List<TornadoTrackerScreen.StormCell> cells,
            float strongestCellX,
            float strongestCellZ,
            float nearestCellDistance,
            float nearestCellBearing
    ) {
        public ScanResult(float gateToGateMph, int tier, int cellCount, List<TornadoTrackerScreen.StormCell> cells) {
            this(gateToGateMph, tier, cellCount, cells, 0.0F, 0.0F, -1.0F, 0.0F);
        }

        /**
         * Reads cellCount rather than the list, so it follows whatever count the constructor was
         * given.
         */
        public boolean hasCells() {
            return cellCount > 0;
        }
    }
}
