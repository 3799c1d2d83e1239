/*
 * Finds the rectangle of same-facing TV blocks that a given TV belongs to and describes it as a
 * corner tile, two in-plane directions and a size in tiles. find flood-fills from the start block,
 * projects each tile onto the wall's right and up axes, and accepts the bounding rectangle only if
 * every cell is filled and no edge exceeds 16. Any other shape falls back to one tile at the
 * start. bounds turns a layout into a world-space box around its tiles.
 */
package org.r.lwm;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public record TvWallLayout(BlockPos origin, Direction right, Direction up, int width, int height) {
    /**
     * Longest edge in tiles a wall may have; a wider or taller wall falls back to a single tile.
     */
    private static final int MAX_EDGE = 16;
    /**
     * The flood fill stops taking tiles once this many are collected.
     */
    private static final int MAX_TILES = 256;

    public static TvWallLayout find(Level level, BlockPos start, Direction facing) {
        // A wall facing UP or DOWN lies flat, so its up is a horizontal direction; otherwise up is
        // world up. Right is the counter-clockwise turn of the facing, e.g. facing NORTH gives
        // right = WEST.
        Direction up = switch (facing) {
            case UP -> Direction.NORTH;
            case DOWN -> Direction.SOUTH;
            default -> Direction.UP;
        };
        Direction right = switch (facing) {
            case UP, DOWN -> Direction.EAST;
            default -> facing.getCounterClockWise();
        };

        Set<BlockPos> connected = new HashSet<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        open.add(start.immutable());
        while (!open.isEmpty() && connected.size() < MAX_TILES) {
            BlockPos pos = open.removeFirst();
            // The queue can hold duplicates, so positions already taken or not matching TVs are
            // dropped here.
            if (connected.contains(pos) || !isTv(level, pos, facing)) continue;
            connected.add(pos);
            enqueue(open, connected, pos.relative(right));
            enqueue(open, connected, pos.relative(right.getOpposite()));
            enqueue(open, connected, pos.relative(up));
            enqueue(open, connected, pos.relative(up.getOpposite()));
        }
        // A missing level or a start that is not a matching TV leaves nothing connected and gives
        // a 1x1 layout at start.
        if (connected.isEmpty()) return new TvWallLayout(start.immutable(), right, up, 1, 1);

        int minU = Integer.MAX_VALUE;
        int maxU = Integer.MIN_VALUE;
        int minV = Integer.MAX_VALUE;
        int maxV = Integer.MIN_VALUE;
        for (BlockPos pos : connected) {
            // Offsets are relative to start, so start has u = v = 0; e.g. with right = WEST, a
            // tile one block west and one up gives u = 1, v = 1.
            int dx = pos.getX() - start.getX();
            int dy = pos.getY() - start.getY();
            int dz = pos.getZ() - start.getZ();
            // project the offset onto the wall's right/up axes
            int u = dx * right.getStepX() + dy * right.getStepY() + dz * right.getStepZ();
            int v = dx * up.getStepX() + dy * up.getStepY() + dz * up.getStepZ();
            minU = Math.min(minU, u);
            maxU = Math.max(maxU, u);
            minV = Math.min(minV, v);
            maxV = Math.max(maxV, v);
        }

        int width = maxU - minU + 1;
        int height = maxV - minV + 1;
        // Origin is the tile with the smallest u and v, e.g. minU = -1, minV = 0 puts it one step
        // opposite right of start.
        BlockPos origin = start.relative(right, minU).relative(up, minV).immutable();
        // The tile count must equal the box area, then the loop confirms each cell of the box is
        // present.
        boolean rectangular = width <= MAX_EDGE && height <= MAX_EDGE && connected.size() == width * height;
        if (rectangular) {
            for (int y = 0; y < height && rectangular; y++) {
                for (int x = 0; x < width; x++) {
                    if (!connected.contains(origin.relative(right, x).relative(up, y))) {
                        rectangular = false;
                        break;
                    }
                }
            }
        }
        return rectangular ? new TvWallLayout(origin, right, up, width, height)
                : new TvWallLayout(start.immutable(), right, up, 1, 1);
    }

    public AABB bounds() {
        // Right or up may step along negative axes, so min and max are taken per axis and 1 is
        // added to cover the far block. Then 0.25 is added on every side, e.g. origin x 0, right
        // WEST, width 3 gives x from -2.25 to 1.25.
        BlockPos far = origin.relative(right, width - 1).relative(up, height - 1);
        int minX = Math.min(origin.getX(), far.getX());
        int minY = Math.min(origin.getY(), far.getY());
        int minZ = Math.min(origin.getZ(), far.getZ());
        int maxX = Math.max(origin.getX(), far.getX()) + 1;
        int maxY = Math.max(origin.getY(), far.getY()) + 1;
        int maxZ = Math.max(origin.getZ(), far.getZ()) + 1;
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ).inflate(0.25);
    }

    private static void enqueue(ArrayDeque<BlockPos> open, Set<BlockPos> connected, BlockPos pos) {
        if (!connected.contains(pos)) open.addLast(pos.immutable());
    }

    private static boolean isTv(Level level, BlockPos pos, Direction facing) {
        // Unloaded positions count as non-TV, so the search never reads their block state.
        if (level == null || !level.isLoaded(pos)) return false;
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof TvBlock
                && state.hasProperty(TvBlock.FACING)
                && state.getValue(TvBlock.FACING) == facing;
    }
}
