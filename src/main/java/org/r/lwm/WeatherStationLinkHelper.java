package org.r.lwm;

import java.util.Locale;
import java.util.function.BiPredicate;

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
        return isPmWeatherBlock(level, pos, "metar", "metar", "station");
    }

    /**
     * A PMWeather block registered under the given path, or, failing that, one whose block or
     * block entity class is from pmweather and holds one of the given names.
     */
    static boolean isPmWeatherBlock(Level level, BlockPos pos, String registryPath, String... classNames) {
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

        // This is the exact registry match. A namespace containing "pmweather" with the given path
        // is also accepted.
        if (("pmweather:" + registryPath).equals(id) || (registryPath.equals(path) && namespace.contains("pmweather"))) {
            return true;
        }

        // As a fallback, class names are matched: both a pmweather class and one of the given
        // names (for a station "metar" or "station") must appear. Either the block or its block entity can supply each.
        boolean fromPmWeather = blockClass.contains("pmweather") || blockEntityClass.contains("pmweather");
        boolean namedMatch = false;
        for (String name : classNames) {
            namedMatch |= blockClass.contains(name) || blockEntityClass.contains(name);
        }
        return fromPmWeather && namedMatch;
    }

    static void activateStation(Level level, BlockPos pos) {
        TornadoTrackerEvent.LINKED_STATION = pos;
        LinkCache.cacheStation(level, pos);
    }

    static BlockPos findNearestStation(Level level, BlockPos origin, int horizontalRadius, int verticalRadius) {
        return findNearest(level, origin, horizontalRadius, verticalRadius, WeatherStationLinkHelper::isWeatherStation);
    }

    /** Nearest matching block in the inclusive box around the origin, as an immutable position, or null. */
    static BlockPos findNearest(Level level, BlockPos origin, int horizontalRadius, int verticalRadius, BiPredicate<Level, BlockPos> matches) {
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
            if (!level.isLoaded(candidate) || !matches.test(level, candidate)) {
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
