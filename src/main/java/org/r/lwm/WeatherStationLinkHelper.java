package org.r.lwm;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

final class WeatherStationLinkHelper {
    private WeatherStationLinkHelper() {
    }

    /**
     * Returns false for a null level or position, or an unloaded chunk, so callers may pass any
     * input.
     */
    static boolean isWeatherStation(Level level, BlockPos pos) {
        if (level == null || pos == null || !level.isLoaded(pos)) {
            return false;
        }

        Block block = level.getBlockState(pos).getBlock();
        BlockEntity blockEntity = level.getBlockEntity(pos);
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(block);
        String id = blockId == null ? "" : blockId.toString().toLowerCase(Locale.ROOT);
        String namespace = blockId == null ? "" : blockId.getNamespace().toLowerCase(Locale.ROOT);
        String path = blockId == null ? "" : blockId.getPath().toLowerCase(Locale.ROOT);
        String blockClass = block.getClass().getName().toLowerCase(Locale.ROOT);
        String blockEntityClass = blockEntity == null ? "" : blockEntity.getClass().getName().toLowerCase(Locale.ROOT);

        // This is the exact registry match. A namespace containing "pmweather" with path "metar"
        // is also accepted.
        if ("pmweather:metar".equals(id) || ("metar".equals(path) && namespace.contains("pmweather"))) {
            return true;
        }

        // As a fallback, class names are matched: both a pmweather class and a "metar" or
        // "station" name must appear. Either the block or its block entity can supply each.
        boolean fromPmWeather = blockClass.contains("pmweather") || blockEntityClass.contains("pmweather");
        boolean namedStation = blockClass.contains("metar") || blockClass.contains("station")
                || blockEntityClass.contains("metar") || blockEntityClass.contains("station");
        return fromPmWeather && namedStation;
    }

    static void activateStation(Level level, BlockPos pos) {
        TornadoTrackerEvent.LINKED_STATION = pos;
        LinkCache.cacheStation(level, pos);
    }

    static BlockPos findNearestStation(Level level, BlockPos origin, int horizontalRadius, int verticalRadius) {
        if (level == null || origin == null) {
            return null;
        }

        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // The search box is inclusive. A radius of 12 horizontally and 6 vertically checks
        // 25*13*25 = 8125 positions.
        BlockPos min = origin.offset(-horizontalRadius, -verticalRadius, -horizontalRadius);
        BlockPos max = origin.offset(horizontalRadius, verticalRadius, horizontalRadius);

        for (BlockPos candidate : BlockPos.betweenClosed(min, max)) {
            if (!level.isLoaded(candidate) || !isWeatherStation(level, candidate)) {
                continue;
            }
            double distance = candidate.distSqr(origin);
            // The strict comparison means that among equally distant stations, the first one in
            // iteration order wins.
            if (distance < bestDistance) {
                bestDistance = distance;
                // betweenClosed reuses one mutable position, so the best one must be copied with
                // immutable.
                best = candidate.immutable();
            }
        }
        return best;
    }
}
