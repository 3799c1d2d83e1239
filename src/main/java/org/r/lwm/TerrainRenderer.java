package org.r.lwm;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Top-down terrain backdrop for the radar screen. {@link #tickTerrain} samples the map colour of
 * the top block of loaded columns around the view centre, a budget per tick and nearest first;
 * {@link #updateMapTexture} paints those colours into the screen's texture at its zoom.
 */
public final class TerrainRenderer {
    /** Blocks per sampled column: one colour covers a STEP x STEP square. */
    private static final int STEP = 4;
    /**
     * In sample cells: 128 * STEP = 512 blocks each way from the centre.
     */
    private static final int RADIUS = 128;
    /**
     * Columns tried per tick. A full scan of 65536 offsets takes 64 ticks.
     */
    private static final int BUDGET = 1024;
    private static final int BACKGROUND = 0x101418;
    /** Sample offsets packed as (distance² << 32 | dx + RADIUS << 16 | dz + RADIUS), nearest first. */
    private static final long[] ORDER = new long[4 * RADIUS * RADIUS];
    private static final Map<Long, Integer> COLUMNS = new ConcurrentHashMap<>();
    private static int cursor = 0;
    /**
     * MIN_VALUE forces the first tick to start a scan. The long casts in the distance check keep
     * the subtraction from overflowing.
     */
    private static int scanX = Integer.MIN_VALUE, scanZ = Integer.MIN_VALUE;

    static {
        int n = 0;
        for (int dx = -RADIUS; dx < RADIUS; dx++)
            for (int dz = -RADIUS; dz < RADIUS; dz++)
                ORDER[n++] = ((long) (dx * dx + dz * dz) << 32) | ((long) (dx + RADIUS) << 16) | (dz + RADIUS);
        Arrays.sort(ORDER);
    }

    private TerrainRenderer() {
    }

    public static void tickTerrain(Minecraft mc, BlockPos center) {
        ClientLevel level = mc.level;
        if (level == null || center == null) return;
        int sx = Math.floorDiv(center.getX(), STEP), sz = Math.floorDiv(center.getZ(), STEP);
        // Moving 16 samples (64 blocks) away restarts the scan around the new centre; colours
        // already sampled stay, since they are keyed by absolute column.
        if (Math.abs((long) sx - scanX) > 16 || Math.abs((long) sz - scanZ) > 16) {
            scanX = sx; scanZ = sz; cursor = 0;
            // The cache is dropped only when it grows past four scans' worth of columns (262144).
            if (COLUMNS.size() > ORDER.length * 4) COLUMNS.clear();
        }
        for (int n = 0; n < BUDGET && cursor < ORDER.length; n++, cursor++) {
            long packed = ORDER[cursor];
            int cellX = scanX + (int) ((packed >> 16) & 0xFFFF) - RADIUS;
            int cellZ = scanZ + (int) (packed & 0xFFFF) - RADIUS;
            int x = cellX * STEP + STEP / 2, z = cellZ * STEP + STEP / 2;
            BlockPos column = new BlockPos(x, center.getY(), z);
            // Unloaded columns are passed over and not retried until the scan restarts.
            if (!level.isLoaded(column)) continue;
            // WORLD_SURFACE gives the height above the top block, hence the - 1.
            BlockPos top = new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
            int rgb = level.getBlockState(top).getMapColor(level, top).col;
            // Darkened so radar echoes stand out; higher ground is a little brighter.
            float shade = Math.max(0.3f, Math.min(0.75f, 0.5f + (top.getY() - 63) * 0.01f));
            // Shade examples: a top at y 83 gives 0.7, y 43 or below gives 0.3, and y 88 or above
            // gives 0.75. A zero map colour shows as the background.
            COLUMNS.put(key(cellX, cellZ), rgb == 0 ? BACKGROUND : scale(rgb, shade));
        }
    }

    /**
     * Texel (i, j) shows the column at view + (i - size/2 + offset) / zoom, so a texture blitted
     * at scale 1/zoom covers the world span it sampled. Unsampled columns get the background.
     */
    public static void updateMapTexture(NativeImage image, double viewX, double viewZ, double zoom, int offsetX, int offsetZ) {
        if (image == null) return;
        int w = image.getWidth(), h = image.getHeight();
        for (int j = 0; j < h; j++) {
            // The + 0.5 samples each texel's centre. Flooring before floorDiv keeps negative
            // coordinates in the right cell.
            int cellZ = Math.floorDiv((int) Math.floor(viewZ + (j - h / 2 + 0.5 + offsetZ) / zoom), STEP);
            for (int i = 0; i < w; i++) {
                int cellX = Math.floorDiv((int) Math.floor(viewX + (i - w / 2 + 0.5 + offsetX) / zoom), STEP);
                Integer rgb = COLUMNS.get(key(cellX, cellZ));
                int c = rgb == null ? BACKGROUND : rgb;
                // NativeImage pixels are ABGR.
                image.setPixelRGBA(i, j, 0xFF000000 | (c & 0xFF) << 16 | (c & 0xFF00) | (c >> 16) & 0xFF);
            }
        }
    }

    private static long key(int cellX, int cellZ) {
        // z is masked so a negative z does not sign-extend over the x half.
        return ((long) cellX << 32) | (cellZ & 0xFFFFFFFFL);
    }

    private static int scale(int rgb, float f) {
        // Each channel is scaled on its own and truncated, so f ≤ 1 can never carry into the next
        // channel.
        return ((int) (((rgb >> 16) & 0xFF) * f) << 16) | ((int) (((rgb >> 8) & 0xFF) * f) << 8) | (int) ((rgb & 0xFF) * f);
    }
}
