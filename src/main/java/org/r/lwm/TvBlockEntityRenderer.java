/*
 * Renders groups of same-facing TV blocks as one square screen. Only the bottom-left block of a
 * group draws, and its face spans the group. Calendar mode draws date and risk text from season
 * and tracker data. The other modes build a 256×256 texture from cached terrain shading, radar
 * reflectivity or storm-relative velocity colored through palette tables, and warning icons for
 * tornadic cells. A static map keyed by the origin position holds each screen's texture, terrain
 * cache, last data snapshots and change-tracking fields. render decides when to call
 * updateTvTexture, and states idle for more than 300 ticks are closed and dropped.
 */
package org.r.lwm;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.protomanly.pmweather.seasons.SeasonHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

public class TvBlockEntityRenderer implements BlockEntityRenderer<TvBlockEntity> {

    /**
     * Plain backing texture for the solid quads. Their color comes from vertex color: black behind
     * the map, and a dark translucent panel in calendar mode.
     */
    private static final ResourceLocation SCREEN_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_concrete.png");

    /**
     * One state per screen origin. Its fields are compared with the current inputs to decide when
     * the texture must be rebuilt. It owns the DynamicTexture, so close() must run before a state
     * is discarded.
     */
    private static class TvRenderState {
        DynamicTexture tvTexture;
        ResourceLocation tvTextureLoc;
        /**
         * lastMappedPos and lastRes are written by updateTvTexture. The other last* fields are
         * written by render after each forced update.
         */
        BlockPos lastMappedPos = null;
        int lastRes = -1;
        long lastUpdateTick = 0;
        boolean lastIsVel = false;
        String lastPaletteName = "";
        /**
         * Terrain cache, valid only while cachedTerrainPos and cachedTerrainRes match the current
         * center and resolution.
         */
        int[] cachedTerrainColors = null;
        BlockPos cachedTerrainPos = null;
        int cachedTerrainRes = -1;
        /**
         * Counts consecutive empty updates while a texture exists, for the glitch filter in
         * updateTvTexture.
         */
        int emptyTicks = 0;
        boolean lastMapHadData = false;
        /**
         * -1 means data has never been seen, which blocks the hold-frame reuse in render.
         */
        long lastNonEmptyTick = -1;
        /**
         * Earliest tick at which render forces a redraw even if nothing else changed.
         */
        long nextPacketTick = 0;

        /**
         * Snapshots are replaced whole, never mutated, so they may hold the shared empty map from
         * snapshotMap.
         */
        Map<Long, Float> lastPrimarySnapshot = new HashMap<>();
        Map<Long, Float> lastReflectivitySnapshot = new HashMap<>();
        Map<Long, Float> lastVelocitySnapshot = new HashMap<>();

        public void close() {
            if (tvTexture != null) tvTexture.close();
        }
    }
    /**
     * Keyed by origin position and static, so it is shared by every renderer instance. Entries are
     * removed only by the periodic cleanup in render.
     */
    private static final Map<BlockPos, TvRenderState> RENDER_STATES = new HashMap<>();

    public TvBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Together with the infinite bounding box, this keeps the screen drawn when the origin block
     * is out of view but the enlarged face is still visible.
     */
    @Override
    public boolean shouldRenderOffScreen(TvBlockEntity blockEntity) {
        return true;
    }

    @Override
    public int getViewDistance() {
        return 256;
    }

    @Override
    public AABB getRenderBoundingBox(TvBlockEntity blockEntity) {
        return AABB.INFINITE;
    }

    /**
     * Composes the full texture into an int array: terrain first, then radar cells, then warning
     * icons. It then writes the array to the texture and uploads it. When isVel is true and
     * activeMap has entries, reflectivityMaskMap must be non-null because it is read for each
     * cell.
     */
    private void updateTvTexture(Level level, BlockPos center, int renderRes, Map<Long, Float> activeMap, Map<Long, Float> reflectivityMaskMap, Map<Long, Float> velocityMap, boolean isVel, ColorPalette palette, TvRenderState state) {
        int texSize = 256;
        boolean isEmpty = activeMap == null || activeMap.isEmpty();

        // Glitch filter: keep the existing texture through a few empty updates
        // before redrawing it without radar data.
        if (isEmpty && state.tvTexture != null) {
            // Example: with a texture already present, the first three empty calls return early
            // and keep the old image. The fourth falls through and draws terrain only. Any
            // non-empty call resets the count.
            state.emptyTicks++;
            if (state.emptyTicks < 4) return;
        } else {
            state.emptyTicks = 0;
        }

        // Create texture if missing
        if (state.tvTexture == null) {
            // Created once per state. The registered name embeds the center coordinates, so each
            // screen gets its own texture location.
            state.tvTexture = new DynamicTexture(texSize, texSize, false);
            state.tvTexture.setFilter(false, false); // Essential: Disable bilinear filtering
            state.tvTextureLoc = Minecraft.getInstance().getTextureManager().register(
                    "tv_combined_map_" + center.getX() + "_" + center.getY() + "_" + center.getZ(), state.tvTexture);
        }

        // Without pixel memory nothing can be drawn, so the call returns before any tracking
        // fields change.
        NativeImage pixels = state.tvTexture.getPixels();
        if (pixels == null) return;

        // dataRes is the radar radius in blocks around the center. A non-positive value falls back
        // to 64.
        int dataRes = TornadoTrackerEvent.RADAR_RESOLUTION;
        if (dataRes <= 0) dataRes = 64;

        int dataGrid = (dataRes * 2) + 1;
        // renderGrid is the number of cells per side, and scale is texture pixels per cell.
        // Example: renderRes 64 gives 129 cells and scale ≈1.984, so intScale is 2. Each cell
        // paints a 2×2 block, and neighbours may overlap by a pixel instead of leaving gaps.
        int renderGrid = (renderRes * 2) + 1;
        float scale = (float) texSize / renderGrid;
        int intScale = Math.max(1, (int) Math.ceil(scale));

        // Fresh array each call, so icons and radar from the previous frame never remain.
        int[] mapColors = new int[texSize * texSize];

        // --- 1. TERRAIN BASE LAYER ---
        boolean rebuildTerrain = state.cachedTerrainColors == null || 
                                 state.cachedTerrainPos == null || 
                                 !state.cachedTerrainPos.equals(center) || 
                                 state.cachedTerrainRes != renderRes;

        // Terrain is re-read only when the center or resolution changes. Block changes elsewhere
        // do not show until then.
        if (rebuildTerrain) {
            state.cachedTerrainColors = new int[texSize * texSize];
            // Background for columns in unloaded chunks or with no surface block.
            Arrays.fill(state.cachedTerrainColors, 0xFF181818);

            // An arithmetic shift by 4 floor-divides by 16, which also works for negatives.
            // Example: center x −5 with dataRes 64 gives chunks −69>>4 = −5 through 59>>4 = 3.
            int minCx = (center.getX() - dataRes) >> 4;
            int maxCx = (center.getX() + dataRes) >> 4;
            int minCz = (center.getZ() - dataRes) >> 4;
            int maxCz = (center.getZ() + dataRes) >> 4;

            for (int cx = minCx; cx <= maxCx; cx++) {
                for (int cz = minCz; cz <= maxCz; cz++) {
                    // Passing false asks only for an already loaded chunk. Null chunks are skipped
                    // and keep the background.
                    LevelChunk chunk = level.getChunkSource().getChunk(cx, cz, false);
                    if (chunk == null) continue;
                    for (int lx = 0; lx < 16; lx++) {
                        for (int lz = 0; lz < 16; lz++) {
                            int worldX = (cx << 4) + lx;
                            int worldZ = (cz << 4) + lz;
                            int dx = worldX - center.getX();
                            int dz = worldZ - center.getZ();

                            // Chunk bounds extend past the square radius, so columns outside
                            // ±dataRes are dropped here.
                            if (dx < -dataRes || dx > dataRes || dz < -dataRes || dz > dataRes) continue;

                            // World offset to render cell, then cell to pixel. Example: dataRes
                            // 64, renderRes 32, dx 10 gives vx 5 and px (5+32)×3.938 ≈ 145. When
                            // renderRes is below dataRes, several columns share a cell and the
                            // last one written wins.
                            int vx = Math.round((float)dx / dataRes * renderRes);
                            int vz = Math.round((float)dz / dataRes * renderRes);
                            int px = (int) ((vx + renderRes) * scale);
                            int py = (int) ((vz + renderRes) * scale);

                            // The heightmap value is one above the top block, so subtracting 1
                            // addresses the surface block itself.
                            int y = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, lx, lz) - 1;
                            if (y < level.getMinBuildHeight()) continue;

                            BlockPos pos = new BlockPos(worldX, y, worldZ);
                            int color = chunk.getBlockState(pos).getMapColor(level, pos).col;

                            // Topographic shading setup
                            float shadeModifier = 0.35f;
                            // Compares with the column to the north inside the same chunk. Rows
                            // with lz 0 have no neighbour and stay flat. Example: 0.35 base, 0.43
                            // if higher, 0.27 if lower. The clamp keeps the value within 0.1–1.
                            if (lz > 0) {
                                int northY = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, lx, lz - 1) - 1;
                                if (y > northY) shadeModifier += 0.08f;
                                else if (y < northY) shadeModifier -= 0.08f;
                            }
                            shadeModifier = Math.max(0.1f, Math.min(shadeModifier, 1.0f));

                            // Map color channels are scaled, then packed with red in the low byte.
                            // That is the same layout toAbgr produces and the flush writes
                            // directly.
                            int r = (int) (((color >> 16) & 0xFF) * shadeModifier);
                            int g = (int) (((color >> 8) & 0xFF) * shadeModifier);
                            int b = (int) ((color & 0xFF) * shadeModifier);
                            int abgr = (0xFF << 24) | (b << 16) | (g << 8) | r;

                            // Paints an intScale square, clipped at the right and bottom texture
                            // edges.
                            for (int sX = 0; sX < intScale; sX++) {
                                for (int sY = 0; sY < intScale; sY++) {
                                    if (px + sX < texSize && py + sY < texSize) {
                                        state.cachedTerrainColors[px + sX + (py + sY) * texSize] = abgr;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            state.cachedTerrainPos = center;
            state.cachedTerrainRes = renderRes;
        }

        // Copies instead of drawing into the cache, so radar overlays never corrupt the terrain
        // reused by later calls.
        System.arraycopy(state.cachedTerrainColors, 0, mapColors, 0, mapColors.length);

        // --- 2. STORM MOTION CALCULATION ---
        float stormMotion = 0.0f;
        // Mean of all velocities with magnitude above 0.1. Subtracting it shows motion relative to
        // the storm. Example: values 10, 20 and 0.05 give 15, so a 20 cell draws as 5.
        if (isVel && activeMap != null) {
            float sum = 0;
            int count = 0;
            for (float v : activeMap.values()) {
                if (Math.abs(v) > 0.1f) { sum += v; count++; }
            }
            if (count > 0) stormMotion = sum / count;
        }

        // --- 3. RADAR LAYERS ---
        if (activeMap != null && !activeMap.isEmpty()) {
            // Walks render cells and maps each back to a data offset for the key lookup. Example:
            // renderRes 32, dataRes 64, vx 5 gives dx 10.
            for (int vx = -renderRes; vx <= renderRes; vx++) {
                for (int vz = -renderRes; vz <= renderRes; vz++) {
                    int dx = Math.round((float)vx / renderRes * dataRes);
                    int dz = Math.round((float)vz / renderRes * dataRes);
                    long id = RadarKeyCompat.keyFromScaledOffset(dx, dz, dataRes);
                    Float val = activeMap.get(id);
                    // Missing cells and the −999 marker are skipped, leaving terrain visible.
                    if (val == null || val == -999f) continue;

                    boolean hasRadar = true;
                    // Velocity is drawn only where reflectivity ×75 exceeds 5. That is the same
                    // scaling resolveColor uses, so velocity without an echo stays hidden.
                    if (isVel) {
                        Float rVal = reflectivityMaskMap.get(id);
                        if (rVal == null || rVal == -999f || (rVal * 75.0f) <= 5.0f) hasRadar = false;
                    }

                    if (hasRadar) {
                        float drawVal = isVel ? (val - stormMotion) : val;
                        float[] c = resolveColor(drawVal, isVel, palette);
                        // Alpha 0 from resolveColor means no color for this value.
                        if (c[3] > 0) {
                            int r = (int)(c[0] * 255); int g = (int)(c[1] * 255); int b = (int)(c[2] * 255);
                            int abgr = (0xFF << 24) | (b << 16) | (g << 8) | r;
                            int px = (int) ((vx + renderRes) * scale);
                            int py = (int) ((vz + renderRes) * scale);
                            for (int sX = 0; sX < intScale; sX++) {
                                for (int sY = 0; sY < intScale; sY++) {
                                    if (px + sX < texSize && py + sY < texSize) mapColors[px + sX + (py + sY) * texSize] = abgr;
                                }
                            }
                        }
                    }
                }
            }
        }

        // --- 4. SCANNER ICON LAYER ---
        if (reflectivityMaskMap != null && velocityMap != null && !reflectivityMaskMap.isEmpty() && !velocityMap.isEmpty()) {
            // Cell centers are divided by radarStep to convert them to render-cell units, then
            // mapped to pixels like radar cells. Only cells passing isTornadicCell get an icon,
            // with its tier taken from the cell's max wind speed.
            float radarStep = TornadoTrackerEvent.RADAR_SIM_SIZE / Math.max(1, renderRes);
            java.util.List<TornadoTrackerScreen.StormCell> cells = RadarAnalysis.analyzeCells(reflectivityMaskMap, velocityMap, renderRes);
            for (TornadoTrackerScreen.StormCell cell : cells) {
                if (!Polygon.isTornadicCell(cell))
                    continue;
                float vx = cell.getCenterX() / radarStep;
                float vz = cell.getCenterZ() / radarStep;
                int px = (int) ((vx + renderRes) * scale);
                int py = (int) ((vz + renderRes) * scale);
                drawTvWarningIcon(mapColors, texSize, px, py,
                        RadarAnalysis.warningTier(cell.maxWindSpeed));
            }
        }

        // Flush pixels to the GPU texture buffer
        for (int py = 0; py < texSize; py++) {
            for (int px = 0; px < texSize; px++) {
                pixels.setPixelRGBA(px, py, mapColors[px + py * texSize]);
            }
        }
        state.tvTexture.upload();
        state.lastMappedPos = center;
        state.lastRes = renderRes;
    }

    /**
     * Called for every TV block, but only the origin block of a group gets past the origin check
     * and draws. It picks calendar or map mode from the origin entity, refreshes the texture when
     * needed, and draws the quads and text.
     */
    @Override
    public void render(TvBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {

        if (blockEntity.getBlockState() == null || !blockEntity.getBlockState().hasProperty(TvBlock.FACING)) return;

        Level level = blockEntity.getLevel();
        BlockPos pos = blockEntity.getBlockPos();
        Direction facing = blockEntity.getBlockState().getValue(TvBlock.FACING);

        // Runs on game ticks divisible by 100. States not updated for more than 300 ticks have
        // their textures closed and are removed.
        if (level.getGameTime() % 100 == 0) {
            RENDER_STATES.entrySet().removeIf(entry -> {
                boolean isOld = level.getGameTime() - entry.getValue().lastUpdateTick > 300;
                if (isOld) entry.getValue().close();
                return isOld;
            });
        }

        // For wall screens, up is world up and right is the counter-clockwise side of the facing.
        // Floor and ceiling screens use fixed compass axes.
        Direction screenUp;
        Direction screenRight;
        switch (facing) {
            case UP:
                screenUp = Direction.NORTH;
                screenRight = Direction.EAST;
                break;
            case DOWN:
                screenUp = Direction.SOUTH;
                screenRight = Direction.EAST;
                break;
            default:
                screenUp = Direction.UP;
                screenRight = facing.getCounterClockWise();
                break;
        }
        Direction screenLeft = screenRight.getOpposite();
        Direction screenDown = screenUp.getOpposite();

        // Walks left and down through matching TV blocks to find the bottom-left origin, capped at
        // 18 rounds.
        BlockPos origin = pos;
        boolean moved = true;
        int safety = 0;
        while (moved && safety < 18) {
            moved = false;
            if (isTV(level, origin.relative(screenLeft), facing)) {
                origin = origin.relative(screenLeft);
                moved = true;
            }
            if (isTV(level, origin.relative(screenDown), facing)) {
                origin = origin.relative(screenDown);
                moved = true;
            }
            safety++;
        }

        // Non-origin blocks return here, so each group is drawn once.
        if (!pos.equals(origin)) return;

        // Size is measured along the origin's bottom row and left column only, up to 9 each.
        // Example: three matching blocks to the right give width 4.
        int width = 1;
        while (width < 9 && isTV(level, origin.relative(screenRight, width), facing)) width++;
        int height = 1;
        while (height < 9 && isTV(level, origin.relative(screenUp, height), facing)) height++;

        // The origin entity supplies the mode and palette for the whole group.
        TvBlockEntity originBE = null;
        if (level != null) {
            BlockEntity candidate = level.getBlockEntity(origin);
            if (candidate instanceof TvBlockEntity tv) originBE = tv;
        }

        if (originBE == null) return;

        poseStack.pushPose();
        // Moves to the block center and rotates the face toward the facing. The 0.501 push places
        // the screen just past the block surface.
        poseStack.translate(0.5, 0.5, 0.5);

        // The normal matches the facing, for lighting on the quads.
        float nx = 0, ny = 0, nz = 0;
        switch (facing) {
            case UP: ny = 1; break;
            case DOWN: ny = -1; break;
            case NORTH: nz = -1; break;
            case SOUTH: nz = 1; break;
            case WEST: nx = -1; break;
            case EAST: nx = 1; break;
        }

        switch (facing) {
            case UP: poseStack.mulPose(Axis.XP.rotationDegrees(-90)); break;
            case DOWN: poseStack.mulPose(Axis.XP.rotationDegrees(90)); break;
            case NORTH: poseStack.mulPose(Axis.YP.rotationDegrees(180)); break;
            case SOUTH: poseStack.mulPose(Axis.YP.rotationDegrees(0)); break;
            case WEST: poseStack.mulPose(Axis.YP.rotationDegrees(-90)); break;
            case EAST: poseStack.mulPose(Axis.YP.rotationDegrees(90)); break;
        }
        poseStack.translate(0.0f, 0.0f, 0.5010f);
        // Moves to the group's middle. Example: width 4 shifts 1.5 blocks right.
        poseStack.translate((width - 1) * 0.5f, (height - 1) * 0.5f, 0.0f);
        // Keep the TV face square to match the square map texture.
        scaleSquareScreen(poseStack, width, height);
        // Text undoes that square scale to keep its own proportions.
        float textUnscale = 1.0f / Math.min(width, height);

        final int GLOW_LIGHT = 15728880;
        // A single translucent buffer serves the backing quad and the calendar panel.
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.entityTranslucent(SCREEN_TEXTURE));

        // Unit quad that the square scale enlarges to min(width, height) blocks.
        addQuad(buffer, poseStack.last().pose(), -0.5f, -0.5f, 0.5f, 0.5f, 0.0f, 0.0f, 0.0f, 1.0f, GLOW_LIGHT, packedOverlay, nx, ny, nz);

        // Calendar mode draws a panel 0.015 in front of the backing quad, then text 0.01 further
        // out.
        if (originBE.getMode() == TvBlockEntity.TvMode.CALENDAR) {
            poseStack.pushPose();
            poseStack.translate(0, 0, 0.015f);
            addQuad(buffer, poseStack.last().pose(), -0.5f, -0.5f, 0.5f, 0.5f, 0.1f, 0.1f, 0.15f, 0.85f, GLOW_LIGHT, packedOverlay, nx, ny, nz);

            // --- CALENDAR TEXT OVERLAY ---
            poseStack.translate(0, 0, 0.01f);
            // Fits a 160×80 text box into 90% of the group. The negative y flips font coordinates,
            // which grow downward. Example: 2×1 blocks give min(1.8/160, 0.9/80) = 0.01125.
            poseStack.scale(textUnscale, textUnscale, 1.0f);
            float scale = Math.min((width * 0.9f) / 160.0f, (height * 0.9f) / 80.0f);
            poseStack.scale(scale, -scale, scale);

            Matrix4f matrix = poseStack.last().pose();
            net.minecraft.client.gui.Font font = Minecraft.getInstance().font;

            String dateText = "Loading...";
            String yearText = "";

            // Any exception from the season calls keeps "Loading..." and an empty year.
            try {
                if (level != null) {
                    int day = dev.protomanly.pmweather.seasons.SeasonHandler.getDayInMonth(level);
                    int month = dev.protomanly.pmweather.seasons.SeasonHandler.getMonth(level);
                    String monthName = dev.protomanly.pmweather.seasons.SeasonHandler.getMonthName(month);
                    int year = dev.protomanly.pmweather.seasons.SeasonHandler.getYear(level);

                    dateText = monthName + " " + day;
                    yearText = "Year " + year;
                }
            } catch (Exception ignored) {}

            String spcString = TornadoTrackerEvent.CURRENT_SPC_OUTLOOK;
            int spcColor = 0xFFFFFF;
            try { spcColor = TornadoTrackerEvent.CURRENT_SPC_COLOR; } catch (Exception ignored) {}

            // A null, empty or "NO SIGNAL" outlook shows a hint line in red instead of the risk.
            if (spcString == null || spcString.equals("NO SIGNAL") || spcString.isEmpty()) {
                spcString = "No station data (use Storm Data Core)";
                spcColor = 0xFF5555;
            } else {
                spcString = "Live Risk: " + spcString;
            }

            String header = "LOCAL WEATHER CENTER";
            // Each line is centered by offsetting half its width. The y values −22, −6, 10 and 24
            // are in scaled text units.
            font.drawInBatch(header, -font.width(header) / 2.0f, -22, 0x00FFFF, true, matrix, bufferSource, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, GLOW_LIGHT);

            poseStack.pushPose();
            // The date gets its own push so the 1.5× scale does not reach the later lines, which
            // use the matrix captured earlier.
            poseStack.translate(0, -6, 0);
            poseStack.scale(1.5f, 1.5f, 1.0f);
            font.drawInBatch(dateText, -font.width(dateText) / 2.0f, 0, 0xFFFFFF, true, poseStack.last().pose(), bufferSource, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, GLOW_LIGHT);
            poseStack.popPose();

            font.drawInBatch(yearText, -font.width(yearText) / 2.0f, 10, 0xAAAAAA, true, matrix, bufferSource, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, GLOW_LIGHT);
            font.drawInBatch(spcString, -font.width(spcString) / 2.0f, 24, spcColor, true, matrix, bufferSource, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, GLOW_LIGHT);

            poseStack.popPose();
        } else {
            // Velocity mode draws VELOCITY_MAP. Reflectivity is always passed as the mask and for
            // icon analysis.
            boolean isVel = originBE.getMode() == TvBlockEntity.TvMode.VELOCITY;
            ColorPalette activePalette = originBE.getColorPalette();

            Map<Long, Float> livePrimaryMap = isVel ? TornadoTrackerEvent.VELOCITY_MAP : TornadoTrackerEvent.REFLECTIVITY_MAP;
            Map<Long, Float> liveReflectivityMap = TornadoTrackerEvent.REFLECTIVITY_MAP;

            // State is created lazily per origin and keyed the same way the cleanup removes it.
            TvRenderState state = RENDER_STATES.computeIfAbsent(origin, k -> new TvRenderState());
            int renderRes = Config.radarResolution;
            long currentTick = level.getGameTime();

            // Each snapshot is a separate copy or the shared empty map, so later code reads stable
            // contents.
            Map<Long, Float> activeMap = snapshotMap(livePrimaryMap);
            Map<Long, Float> reflectivityMaskMap = snapshotMap(liveReflectivityMap);
            Map<Long, Float> velocityMap = snapshotMap(TornadoTrackerEvent.VELOCITY_MAP);

            // Data is remembered when present. When it is absent and a texture exists, the last
            // data is reused for up to 80 ticks. Example: last data at tick 1000 is reused at 1050
            // but dropped at 1081, which flips mapHasData and forces a redraw.
            if (!activeMap.isEmpty()) {
                state.lastPrimarySnapshot = activeMap;
                state.lastReflectivitySnapshot = reflectivityMaskMap;
                state.lastVelocitySnapshot = velocityMap;
                state.lastNonEmptyTick = currentTick;
            } else {
                boolean canHoldFrame = state.tvTexture != null
                        && !state.lastPrimarySnapshot.isEmpty()
                        && state.lastNonEmptyTick >= 0
                        && (currentTick - state.lastNonEmptyTick) <= 80L;
                if (canHoldFrame) {
                    activeMap = state.lastPrimarySnapshot;
                    reflectivityMaskMap = state.lastReflectivitySnapshot;
                    velocityMap = state.lastVelocitySnapshot;
                }
            }

            boolean mapHasData = !activeMap.isEmpty();

            // Any one condition forces a rebuild. Palettes are compared by name, and a null
            // palette never forces one.
            boolean forceUpdate = state.tvTexture == null ||
                    currentTick >= state.nextPacketTick ||
                    state.lastMappedPos == null ||
                    !state.lastMappedPos.closerThan(origin, 16) ||
                    state.lastRes != renderRes ||
                    state.lastIsVel != isVel ||
                    (activePalette != null && !state.lastPaletteName.equals(activePalette.name())) ||
                    state.lastMapHadData != mapHasData;

            if (forceUpdate) {
                // Pass velocityMap into the update to build the scanner layer
                updateTvTexture(level, origin, renderRes, activeMap, reflectivityMaskMap, velocityMap, isVel, activePalette, state);
                // Recorded even when updateTvTexture returned early through the glitch filter or
                // missing pixels. Refreshing lastUpdateTick keeps the state from cleanup, and the
                // next scheduled redraw comes from RadarPacketCache.
                state.lastUpdateTick = currentTick;
                state.nextPacketTick = currentTick + RadarPacketCache.nextDelayTicks();
                state.lastIsVel = isVel;
                state.lastMapHadData = mapHasData;
                if (activePalette != null) state.lastPaletteName = activePalette.name();
            }

            poseStack.pushPose();
            poseStack.translate(0, 0, 0.015f);
            // The texture location exists only after the first successful texture creation. The
            // white vertex color shows the map unchanged.
            if (state.tvTextureLoc != null) {
                VertexConsumer tvBuffer = bufferSource.getBuffer(RenderType.text(state.tvTextureLoc));
                addQuad(tvBuffer, poseStack.last().pose(), -0.5f, -0.5f, 0.5f, 0.5f, 1f, 1f, 1f, 1f, GLOW_LIGHT, packedOverlay, nx, ny, nz);

                poseStack.translate(0, 0, 0.01f);
                poseStack.scale(textUnscale, textUnscale, 1.0f);
                // Same fit as the calendar text, reduced to 75%.
                float textScale = Math.min((width * 0.9f) / 160.0f, (height * 0.9f) / 80.0f) * 0.75f;
                poseStack.scale(textScale, -textScale, textScale);

                net.minecraft.client.gui.Font font = Minecraft.getInstance().font;
                String modeStr = isVel ? "VELOCITY (SRM)" : "REFLECTIVITY";
                int modeColor = isVel ? 0x00FF00 : 0xFFFF00;

                // Positions are in the scaled text units, where a square screen spans about ±119 on each
                // axis, so the label sits near the top-left corner.
                font.drawInBatch(modeStr, -100f, -45f, modeColor, true, poseStack.last().pose(), bufferSource, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, GLOW_LIGHT);

                // Checks the map after hold-frame substitution. An empty outlook string counts as
                // a signal here, unlike the calendar check.
                if (activeMap == null || activeMap.isEmpty()) {
                    String spcCheck = TornadoTrackerEvent.CURRENT_SPC_OUTLOOK;
                    String infoStr = (spcCheck == null || spcCheck.equals("NO SIGNAL")) ? "AWAITING LINK / NO SIGNAL" : "CLEAR SKIES / NO PRECIP";
                    font.drawInBatch(infoStr, -100f, -30f, 0xAAAAAA, true, poseStack.last().pose(), bufferSource, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, GLOW_LIGHT);
                }
            }
            poseStack.popPose();
        }

        poseStack.popPose();
    }

    /**
     * A neighbour joins the group only if it is a TvBlock with the same facing. A null level
     * matches nothing.
     */
    private boolean isTV(Level level, BlockPos pos, Direction facing) {
        if (level == null) return false;

        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof TvBlock
                && state.hasProperty(TvBlock.FACING)
                && state.getValue(TvBlock.FACING) == facing;
    }

    /**
     * Returns a copy of the live map. Null, empty or any failure during copying yields the
     * immutable shared empty map, so callers must not add entries to the result.
     */
    private Map<Long, Float> snapshotMap(Map<Long, Float> source) {
        if (source == null || source.isEmpty()) {
            return java.util.Collections.emptyMap();
        }
        try {
            return new HashMap<>(source);
        } catch (Exception ignored) {
            return java.util.Collections.emptyMap();
        }
    }

    /**
     * Returns RGBA in 0–1, where alpha 0 means no color. Reflectivity is val×75 in dBZ, with 5–85
     * mapped to indices 0–59. Example: 0.6 gives 45 dBZ, norm 0.5 and index 29. Velocity divides
     * by 95 and clamps to ±1. Example: −47.5 gives norm −0.5 and index 14.
     */
    private float[] resolveColor(float val, boolean isVel, ColorPalette palette) {
        if (val == -999f || (val <= 0.01f && !isVel)) return new float[]{0, 0, 0, 0};
        int index;
        if (isVel) {
            float norm = Math.max(-1f, Math.min(1f, val / 95.0f));
            index = (int) (((norm + 1f) / 2f) * 59);
        } else {
            float dbz = val * 75.0f;
            if (dbz < 5.0f) return new float[]{0, 0, 0, 0};
            float norm = Math.max(0f, Math.min(1f, (dbz - 5f) / 80f));
            index = (int) (norm * 59);
        }
        index = Math.max(0, Math.min(59, index));
        // Unknown or null palettes use STANDARD. HIGH_CONTRAST exists only for reflectivity, so in
        // velocity mode it falls to the standard table. Every table needs at least 60 entries.
        String palName = palette != null ? palette.name() : "STANDARD";
        int[] activeArray;
        if (isVel) {
            activeArray = switch (palName) {
                case "COLORBLIND" -> RadarColorTables.VEL_COLORBLIND;
                case "NWS_CLASSIC" -> RadarColorTables.VEL_NWS_CLASSIC;
                case "MONOCHROME" -> RadarColorTables.VEL_MONOCHROME;
                case "RETRO" -> RadarColorTables.VEL_RETRO;
                default -> RadarColorTables.VEL_STANDARD;
            };
        } else {
            activeArray = switch (palName) {
                case "HIGH_CONTRAST" -> RadarColorTables.REF_HIGH_CONTRAST;
                case "COLORBLIND" -> RadarColorTables.REF_COLORBLIND;
                case "NWS_CLASSIC" -> RadarColorTables.REF_NWS_CLASSIC;
                case "MONOCHROME" -> RadarColorTables.REF_MONOCHROME;
                case "RETRO" -> RadarColorTables.REF_RETRO;
                default -> RadarColorTables.REF_STANDARD;
            };
        }
        int hex = activeArray[index];
        float r = ((hex >> 16) & 0xFF) / 255f;
        float g = ((hex >> 8) & 0xFF) / 255f;
        float b = (hex & 0xFF) / 255f;
        return new float[]{r, g, b, 1.0f};
    }

    /**
     * Draws a 17×20 dark panel holding a triangle outline with a bar and dot. Tiers 1–4 pick the
     * colors, and any other tier draws green.
     */
    private void drawTvWarningIcon(int[] pixels, int texSize, int cx, int cy, int tier) {
        int panel = toAbgr(0x090B10);
        int tierRgb = switch (tier) {
            case 1 -> 0xFFE600;
            case 2 -> 0xFF7800;
            case 3 -> 0xFF1010;
            case 4 -> 0xFF12F6;
            default -> 0x18FF40;
        };
        int color = toAbgr(tierRgb);
        fillRect(pixels, texSize, cx - 8, cy - 9, cx + 8, cy + 10, panel);
        drawLine(pixels, texSize, cx, cy - 7, cx - 6, cy + 5, color);
        drawLine(pixels, texSize, cx - 6, cy + 5, cx + 6, cy + 5, color);
        drawLine(pixels, texSize, cx + 6, cy + 5, cx, cy - 7, color);
        fillRect(pixels, texSize, cx - 1, cy - 3, cx + 1, cy + 3, color);
        fillRect(pixels, texSize, cx - 1, cy + 6, cx + 1, cy + 8, color);
    }

    /**
     * Both corners are inclusive and clamped to the texture, so a rectangle fully outside writes
     * nothing.
     */
    private void fillRect(int[] pixels, int texSize, int x1, int y1, int x2, int y2, int color) {
        for (int y = Math.max(0, y1); y <= Math.min(texSize - 1, y2); y++) {
            for (int x = Math.max(0, x1); x <= Math.min(texSize - 1, x2); x++) {
                pixels[x + y * texSize] = color;
            }
        }
    }

    /**
     * Bresenham line including both endpoints. Off-texture points are skipped one at a time, so
     * partly visible lines still draw.
     */
    private void drawLine(int[] pixels, int texSize, int x1, int y1, int x2, int y2, int color) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;
        while (true) {
            if (x1 >= 0 && x1 < texSize && y1 >= 0 && y1 < texSize) pixels[x1 + y1 * texSize] = color;
            if (x1 == x2 && y1 == y2) break;
            int e2 = err * 2;
            if (e2 > -dy) {
                err -= dy;
                x1 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y1 += sy;
            }
        }
    }

    /**
     * Moves red to the low byte and blue to bits 16–23, with full alpha.
     */
    private int toAbgr(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        return (0xFF << 24) | (b << 16) | (g << 8) | r;
    }

    /**
     * Vertices go bottom-left, bottom-right, top-right, top-left. The v coordinate of 1 at y1 puts
     * the texture's first row at the top edge.
     */
    private void addQuad(VertexConsumer buffer, Matrix4f matrix, float x1, float y1, float x2, float y2,
                         float r, float g, float b, float a, int light, int overlay, float nx, float ny, float nz) {
        buffer.addVertex(matrix, x1, y1, 0).setColor(r, g, b, a).setUv(0, 1).setOverlay(overlay).setLight(light).setNormal(nx, ny, nz);
        buffer.addVertex(matrix, x2, y1, 0).setColor(r, g, b, a).setUv(1, 1).setOverlay(overlay).setLight(light).setNormal(nx, ny, nz);
        buffer.addVertex(matrix, x2, y2, 0).setColor(r, g, b, a).setUv(1, 0).setOverlay(overlay).setLight(light).setNormal(nx, ny, nz);
        buffer.addVertex(matrix, x1, y2, 0).setColor(r, g, b, a).setUv(0, 0).setOverlay(overlay).setLight(light).setNormal(nx, ny, nz);
    }

    /**
     * Scales x and y by the shorter side only. Example: 4×2 gives a centered 2×2 face. z is left
     * at 1, so the depth offsets stay in block units.
     */
    private static void scaleSquareScreen(PoseStack stack, int width, int height) {
        float side = Math.min(width, height);
        stack.scale(side, side, 1.0f);
    }
}
