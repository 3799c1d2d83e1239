package org.r.lwm;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The radar twin of {@link WeatherStationLinkHelper}: recognises PMWeather's Doppler radar block
 * and finds the nearest one around a position.
 */
final class RadarLinkHelper {
    private RadarLinkHelper() {
    }

    /**
     * Returns false for a null level or position, or an unloaded chunk.
     */
    static boolean isWeatherRadar(Level level, BlockPos pos) {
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

        // Exact registry match, or a "radar" path in a pmweather namespace.
        if ("pmweather:radar".equals(id) || ("radar".equals(path) && namespace.contains("pmweather"))) {
            return true;
        }

        // Fallback on class names: a pmweather class named after a radar, from the block or its
        // block entity.
        boolean fromPmWeather = blockClass.contains("pmweather") || blockEntityClass.contains("pmweather");
        boolean namedRadar = blockClass.contains("radar") || blockEntityClass.contains("radar");
        return fromPmWeather && namedRadar;
    }

    /**
     * Nearest radar in the inclusive box around the origin (the origin itself included), as an
     * immutable position, or null when there is none.
     */
    static BlockPos findNearestRadar(Level level, BlockPos origin, int horizontalRadius, int verticalRadius) {
        if (level == null || origin == null) {
            return null;
        }

        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        BlockPos min = origin.offset(-horizontalRadius, -verticalRadius, -horizontalRadius);
        BlockPos max = origin.offset(horizontalRadius, verticalRadius, horizontalRadius);

        for (BlockPos candidate : BlockPos.betweenClosed(min, max)) {
            if (!level.isLoaded(candidate) || !isWeatherRadar(level, candidate)) {
                continue;
            }
            double distance = candidate.distSqr(origin);
            if (distance < bestDistance) {
                bestDistance = distance;
                // betweenClosed reuses one mutable position.
                best = candidate.immutable();
            }
        }
        return best;
    }
}
