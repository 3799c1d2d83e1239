/*
 * Draws a puddle block entity as a translucent water mesh in block-local coordinates (0..1 on each
 * axis). render reads the block state and replaces its four connection flags with live checks of
 * the neighbouring blocks. It then builds an irregular outline, shrinks it into five concentric
 * rings and triangulates them into a surface; the outermost ring is reused as the top of sloped
 * skirts along sides with no joined puddle. Highlight streaks are laid just above the surface, and
 * expanding ripple rings are added when it rains above the block. Per-block shape and phase come
 * from hash01 seeded by position, so the mesh is stable between frames while game time drives the
 * animation, and every layer goes through vertex into the one water buffer.
 */
package org.r.lwm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.r.lwm.client.LwmRenderTypes;
import org.r.lwm.client.ModShaders;

/**
 * 水坑渲染：不规则环形水面、外露边缘、水面高光，雨天叠加涟漪。
 */
public class PuddleBlockEntityRenderer implements BlockEntityRenderer<PuddleBlockEntity> {
    /**
     * Still-water texture for the puddle render type; every layer of the mesh samples it with
     * world-based UVs from worldU and worldV.
     */
    private static final ResourceLocation WATER = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/water_still.png");
    /**
     * Point count of the outline and of every ring; all loops wrap with (i + 1) % EDGE_POINTS, and
     * point i sits at angle i·2π/32, starting on +X and turning toward +Z.
     */
    private static final int EDGE_POINTS = 32;
    private static final int SURFACE_RINGS = 5;
    private static final int RIPPLE_POINTS = 20;
    /**
     * Scale of each ring toward the block centre; its length must equal SURFACE_RINGS, and the
     * final 1.0 makes the last ring the unscaled outline that render passes to renderExposedEdges.
     */
    private static final float[] RING_SCALE = {0.18F, 0.38F, 0.58F, 0.80F, 1.00F};
    /**
     * How far a joined side pushes past the block face: two joined puddles each reach 0.018 into
     * the other, so their meshes overlap by 0.036 across the seam.
     */
    private static final float MERGED_EDGE_OVERHANG = 0.018F;

    /**
     * The renderer keeps no state of its own; everything is rebuilt from the block entity on each
     * render call.
     */
    public PuddleBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(PuddleBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = blockEntity.getLevel();
        if (level == null) return;
        BlockState state = blockEntity.getBlockState();
        // getValue on a missing property throws, so a state without LAYERS is skipped before any
        // property is read.
        if (!state.hasProperty(PuddleBlock.LAYERS)) return;

        BlockPos pos = blockEntity.getBlockPos();
        // Connection flags are recomputed from the four horizontal neighbours on every frame and
        // used only for drawing; the block's stored state is left as it is.
        state = renderConnections(level, pos, state);
        int layers = state.getValue(PuddleBlock.LAYERS);
        boolean moving = state.getValue(PuddleBlock.MOVING);
        boolean raining = level.isRainingAt(pos.above());
        Direction flow = state.getValue(PuddleBlock.FLOW_DIR);
        float time = level.getGameTime() + partialTick;
        // Depth is the layer fraction with a floor and a ceiling: 4 layers give 0.25, 0 layers
        // still give 0.035 so a thin film shows, and 16 or more give 1.0.
        float depth = Mth.clamp(layers / 16.0F, 0.035F, 1.0F);
        // The surface sits 0.006 above the depth; moving water bobs by up to ±0.004 with a
        // per-block phase, so 4 still layers put it at 0.256.
        float surfaceY = depth + 0.006F + (moving ? Mth.sin(time * 0.22F + hash01(pos, 5) * 6.0F) * 0.004F : 0.0F);
        int waterTint = waterTint(level, pos);

        poseStack.pushPose();
        ModShaders.setPuddleWaterTime(time * 0.05F);
        VertexConsumer water = bufferSource.getBuffer(LwmRenderTypes.puddleWater(WATER));
        Matrix4f matrix = poseStack.last().pose();

        // The surface must be built first because its outermost ring is the top edge of the
        // skirts; the +0.004 and +0.007 offsets keep sheen and ripples just above the water, not
        // at its height.
        float[][][] surface = renderIrregularSurface(matrix, water, pos, state, surfaceY, moving, flow, time, waterTint, packedLight, packedOverlay);
        renderExposedEdges(matrix, water, pos, state, surface[SURFACE_RINGS - 1], waterTint, packedLight, packedOverlay);
        renderSurfaceSheen(matrix, water, pos, state, surfaceY + 0.004F, moving, flow, time, packedLight, packedOverlay);
        if (raining) renderRainRipples(matrix, water, pos, surfaceY + 0.007F, moving, time, packedLight, packedOverlay);

        poseStack.popPose();
    }

    private BlockState renderConnections(Level level, BlockPos pos, BlockState state) {
        return state
                .setValue(PuddleBlock.NORTH, level.getBlockState(pos.north()).is(state.getBlock()))
                .setValue(PuddleBlock.SOUTH, level.getBlockState(pos.south()).is(state.getBlock()))
                .setValue(PuddleBlock.EAST, level.getBlockState(pos.east()).is(state.getBlock()))
                .setValue(PuddleBlock.WEST, level.getBlockState(pos.west()).is(state.getBlock()));
    }

    private float[][][] renderIrregularSurface(Matrix4f matrix, VertexConsumer consumer, BlockPos pos, BlockState state, float y, boolean moving, Direction flow, float time, int tint, int packedLight, int packedOverlay) {
        float[][] outer = buildOuterEdge(pos, state, moving, flow, time);
        float[][][] rings = new float[SURFACE_RINGS][EDGE_POINTS][3];

        for (int ring = 0; ring < SURFACE_RINGS; ring++) {
            float scale = RING_SCALE[ring];
            for (int i = 0; i < EDGE_POINTS; i++) {
                // Each ring point is its outline point pulled toward (0.5, 0.5): an outline x of
                // 0.905 on ring 0 (scale 0.18) lands at 0.5 + 0.405·0.18 ≈ 0.573.
                float x = 0.5F + (outer[i][0] - 0.5F) * scale;
                float z = 0.5F + (outer[i][1] - 0.5F) * scale;
                float slosh = surfaceSlosh(pos, ring, i, scale, moving, flow, time);
                rings[ring][i][0] = x;
                rings[ring][i][1] = y + slosh;
                rings[ring][i][2] = z;
            }
        }

        // The no-position overloads sample at (0.5, 0.5), where mergedScale adds no fade, so with
        // scale 0 the centre gets the darkest colour band and the centre alpha.
        int centerColor = surfaceColor(tint, state, 0.0F);
        int centerAlpha = surfaceAlpha(state, 0.0F, moving);
        // The centre vertex takes slosh with point index 97 and scale 0, then damps it to 35%, so
        // it moves less than the ring around it.
        float centerY = y + surfaceSlosh(pos, 0, 97, 0.0F, moving, flow, time) * 0.35F;
        // Fan of 32 triangles from the centre to ring 0; colour and alpha are taken per vertex
        // from each point's own position so the merge fade follows the real outline.
        for (int i = 0; i < EDGE_POINTS; i++) {
            int next = (i + 1) % EDGE_POINTS;
            int ringColor = surfaceColor(tint, state, RING_SCALE[0], rings[0][i][0], rings[0][i][2]);
            int nextColor = surfaceColor(tint, state, RING_SCALE[0], rings[0][next][0], rings[0][next][2]);
            int ringAlpha = surfaceAlpha(state, RING_SCALE[0], moving, rings[0][i][0], rings[0][i][2]);
            int nextAlpha = surfaceAlpha(state, RING_SCALE[0], moving, rings[0][next][0], rings[0][next][2]);
            addTri(matrix, consumer,
                    0.5F, centerY, 0.5F, worldU(pos, 0.5F), worldV(pos, 0.5F), centerColor, centerAlpha,
                    rings[0][i][0], rings[0][i][1], rings[0][i][2], worldU(pos, rings[0][i][0]), worldV(pos, rings[0][i][2]), ringColor, ringAlpha,
                    rings[0][next][0], rings[0][next][1], rings[0][next][2], worldU(pos, rings[0][next][0]), worldV(pos, rings[0][next][2]), nextColor, nextAlpha, packedLight, packedOverlay);
        }

        // Each band between ring r and r+1 gets two triangles per segment, (inner i, outer i,
        // outer next) and (inner i, outer next, inner next), giving 4·32·2 = 256 triangles on top
        // of the 32 in the fan.
        for (int ring = 0; ring < SURFACE_RINGS - 1; ring++) {
            for (int i = 0; i < EDGE_POINTS; i++) {
                int next = (i + 1) % EDGE_POINTS;
                int innerColor = surfaceColor(tint, state, RING_SCALE[ring], rings[ring][i][0], rings[ring][i][2]);
                int innerNextColor = surfaceColor(tint, state, RING_SCALE[ring], rings[ring][next][0], rings[ring][next][2]);
                int outerColor = surfaceColor(tint, state, RING_SCALE[ring + 1], rings[ring + 1][i][0], rings[ring + 1][i][2]);
                int outerNextColor = surfaceColor(tint, state, RING_SCALE[ring + 1], rings[ring + 1][next][0], rings[ring + 1][next][2]);
                int innerAlpha = surfaceAlpha(state, RING_SCALE[ring], moving, rings[ring][i][0], rings[ring][i][2]);
                int innerNextAlpha = surfaceAlpha(state, RING_SCALE[ring], moving, rings[ring][next][0], rings[ring][next][2]);
                int outerAlpha = surfaceAlpha(state, RING_SCALE[ring + 1], moving, rings[ring + 1][i][0], rings[ring + 1][i][2]);
                int outerNextAlpha = surfaceAlpha(state, RING_SCALE[ring + 1], moving, rings[ring + 1][next][0], rings[ring + 1][next][2]);
                addTri(matrix, consumer,
                        rings[ring][i][0], rings[ring][i][1], rings[ring][i][2], worldU(pos, rings[ring][i][0]), worldV(pos, rings[ring][i][2]), innerColor, innerAlpha,
                        rings[ring + 1][i][0], rings[ring + 1][i][1], rings[ring + 1][i][2], worldU(pos, rings[ring + 1][i][0]), worldV(pos, rings[ring + 1][i][2]), outerColor, outerAlpha,
                        rings[ring + 1][next][0], rings[ring + 1][next][1], rings[ring + 1][next][2], worldU(pos, rings[ring + 1][next][0]), worldV(pos, rings[ring + 1][next][2]), outerNextColor, outerNextAlpha, packedLight, packedOverlay);
                addTri(matrix, consumer,
                        rings[ring][i][0], rings[ring][i][1], rings[ring][i][2], worldU(pos, rings[ring][i][0]), worldV(pos, rings[ring][i][2]), innerColor, innerAlpha,
                        rings[ring + 1][next][0], rings[ring + 1][next][1], rings[ring + 1][next][2], worldU(pos, rings[ring + 1][next][0]), worldV(pos, rings[ring + 1][next][2]), outerNextColor, outerNextAlpha,
                        rings[ring][next][0], rings[ring][next][1], rings[ring][next][2], worldU(pos, rings[ring][next][0]), worldV(pos, rings[ring][next][2]), innerNextColor, innerNextAlpha, packedLight, packedOverlay);
            }
        }
        // Each entry holds [x, y, z] for one point; render reads only the last ring.
        return rings;
    }

    /**
     * Builds the 32-point outline as (x, z) pairs: edgeReach gives the base distance from the
     * centre, noise and flow bend it, a clamp keeps it inside [0.305, 0.565], and joined sides may
     * then push it past the face and snap it there.
     */
    private float[][] buildOuterEdge(BlockPos pos, BlockState state, boolean moving, Direction flow, float time) {
        float[][] edge = new float[EDGE_POINTS][2];

        for (int i = 0; i < EDGE_POINTS; i++) {
            float angle = (float) (Math.PI * 2.0 * i / EDGE_POINTS);
            float dirX = Mth.cos(angle);
            float dirZ = Mth.sin(angle);
            float reach = edgeReach(state, dirX, dirZ);
            float mergeReach = mergedBoundaryReach(state, dirX, dirZ);
            float seed = hash01(pos, i * 31 + 17);
            // Two sine scallops (3 and 7 lobes, ±0.022 and ±0.012) plus per-point noise of ±0.026
            // make the rim irregular; their phases come from the position, so each block keeps its
            // own shape.
            float scallopA = Mth.sin(angle * 3.0F + hash01(pos, 311) * 6.28318F) * 0.022F;
            float scallopB = Mth.sin(angle * 7.0F + hash01(pos, 719) * 6.28318F) * 0.012F;
            float randomCut = (seed - 0.5F) * 0.052F;
            float merged = mergeReach > 0.0F ? 1.0F : 0.0F;

            if (moving) {
                float flowDot = dirX * flow.getStepX() + dirZ * flow.getStepZ();
                // Moving water stretches downstream and shrinks upstream: the point facing the
                // flow gains 0.085, the opposite point loses 0.025, and points at right angles to
                // the flow are unchanged.
                reach += Math.max(0.0F, flowDot) * 0.085F - Math.max(0.0F, -flowDot) * 0.025F;
                // Time wobble of ±0.018 per point, cut to a quarter in directions that reach a
                // joined side.
                reach += Mth.sin(time * 0.11F + i * 0.73F + hash01(pos, 37) * 8.0F) * 0.018F * (1.0F - merged * 0.75F);
            }

            // Noise is cut to 18% toward joined sides so the seam stays straight, and the clamp
            // keeps unjoined rims inside the block.
            reach = Mth.clamp(reach + (scallopA + scallopB + randomCut) * (1.0F - merged * 0.82F), 0.305F, 0.565F);
            // mergeReach is applied after the clamp and can exceed it. With only east joined, i =
            // 0 gives edgeReach 0.535 and mergeReach 0.518; the clamp leaves about 0.535 (x ≈
            // 1.035), which snapMergedX then moves to 1.018.
            reach = Math.max(reach, mergeReach);
            float x = 0.5F + dirX * reach;
            float z = 0.5F + dirZ * reach;
            edge[i][0] = snapMergedX(state, x, dirX);
            edge[i][1] = snapMergedZ(state, z, dirZ);
        }
        return edge;
    }

    /**
     * The 0.08 thresholds keep the divisor in sideReach away from zero; taking the maximum over
     * sides lets a diagonal between two joined sides use the farther plane.
     */
    private float mergedBoundaryReach(BlockState state, float dirX, float dirZ) {
        float best = 0.0F;
        if (state.getValue(PuddleBlock.NORTH) && dirZ < -0.08F) best = Math.max(best, sideReach(dirX, dirZ, Direction.NORTH, state));
        if (state.getValue(PuddleBlock.SOUTH) && dirZ > 0.08F) best = Math.max(best, sideReach(dirX, dirZ, Direction.SOUTH, state));
        if (state.getValue(PuddleBlock.EAST) && dirX > 0.08F) best = Math.max(best, sideReach(dirX, dirZ, Direction.EAST, state));
        if (state.getValue(PuddleBlock.WEST) && dirX < -0.08F) best = Math.max(best, sideReach(dirX, dirZ, Direction.WEST, state));
        return best;
    }

    /**
     * Returns the distance along (dirX, dirZ) to the plane 0.018 beyond the given face, or 0 if
     * the ray meets it outside the allowed span. At 45° with south and east joined, reach = 0.518
     * / 0.7071 ≈ 0.733 and cross = 1.018, which passes; with east unjoined the span ends at 0.985
     * and the result is 0.
     */
    private float sideReach(float dirX, float dirZ, Direction side, BlockState state) {
        return switch (side) {
            case NORTH -> {
                float target = -MERGED_EDGE_OVERHANG;
                float reach = (target - 0.5F) / dirZ;
                float cross = 0.5F + dirX * reach;
                yield withinMergedSide(cross, state.getValue(PuddleBlock.WEST), state.getValue(PuddleBlock.EAST)) ? reach : 0.0F;
            }
            case SOUTH -> {
                float target = 1.0F + MERGED_EDGE_OVERHANG;
                float reach = (target - 0.5F) / dirZ;
                float cross = 0.5F + dirX * reach;
                yield withinMergedSide(cross, state.getValue(PuddleBlock.WEST), state.getValue(PuddleBlock.EAST)) ? reach : 0.0F;
            }
            case EAST -> {
                float target = 1.0F + MERGED_EDGE_OVERHANG;
                float reach = (target - 0.5F) / dirX;
                float cross = 0.5F + dirZ * reach;
                yield withinMergedSide(cross, state.getValue(PuddleBlock.NORTH), state.getValue(PuddleBlock.SOUTH)) ? reach : 0.0F;
            }
            case WEST -> {
                float target = -MERGED_EDGE_OVERHANG;
                float reach = (target - 0.5F) / dirX;
                float cross = 0.5F + dirZ * reach;
                yield withinMergedSide(cross, state.getValue(PuddleBlock.NORTH), state.getValue(PuddleBlock.SOUTH)) ? reach : 0.0F;
            }
            default -> 0.0F;
        };
    }

    /**
     * The span along the face runs past the corner only where the perpendicular neighbour is also
     * joined; otherwise it stops 0.015 short of each corner.
     */
    private boolean withinMergedSide(float cross, boolean connectedMin, boolean connectedMax) {
        float min = connectedMin ? -MERGED_EDGE_OVERHANG : 0.015F;
        float max = connectedMax ? 1.0F + MERGED_EDGE_OVERHANG : 0.985F;
        return cross >= min && cross <= max;
    }

    /**
     * Points that are already within 0.035 of a joined face are pushed exactly onto the overhang
     * plane, so both sides of a seam meet at the same line.
     */
    private float snapMergedX(BlockState state, float x, float dirX) {
        if (state.getValue(PuddleBlock.WEST) && dirX < -0.08F && x < 0.035F) return -MERGED_EDGE_OVERHANG;
        if (state.getValue(PuddleBlock.EAST) && dirX > 0.08F && x > 0.965F) return 1.0F + MERGED_EDGE_OVERHANG;
        return x;
    }

    private float snapMergedZ(BlockState state, float z, float dirZ) {
        if (state.getValue(PuddleBlock.NORTH) && dirZ < -0.08F && z < 0.035F) return -MERGED_EDGE_OVERHANG;
        if (state.getValue(PuddleBlock.SOUTH) && dirZ > 0.08F && z > 0.965F) return 1.0F + MERGED_EDGE_OVERHANG;
        return z;
    }

    private float edgeReach(BlockState state, float dirX, float dirZ) {
        float reach = 0.405F;
        // Directions with a component above 0.34 toward a side use that side's reach: 0.535 if a
        // neighbour is joined there, 0.405 if not. The first branch assigns rather than taking the
        // max, but since the base value is 0.405, diagonals still end up with the largest
        // applicable value.
        if (dirZ < -0.34F) reach = state.getValue(PuddleBlock.NORTH) ? 0.535F : 0.405F;
        if (dirZ > 0.34F) reach = Math.max(reach, state.getValue(PuddleBlock.SOUTH) ? 0.535F : 0.405F);
        if (dirX > 0.34F) reach = Math.max(reach, state.getValue(PuddleBlock.EAST) ? 0.535F : 0.405F);
        if (dirX < -0.34F) reach = Math.max(reach, state.getValue(PuddleBlock.WEST) ? 0.535F : 0.405F);
        return reach;
    }

    private void renderExposedEdges(Matrix4f matrix, VertexConsumer consumer, BlockPos pos, BlockState state, float[][] outer, int tint, int packedLight, int packedOverlay) {
        // Skirts use the tint blended 56% toward a dark tone; their alpha grows by 6 per layer
        // from 42, so 8 layers give 90, and it stops at 160 from 20 layers up.
        int sideColor = blend(tint, 0x04151B, 0.56F);
        int alpha = Math.min(160, 42 + state.getValue(PuddleBlock.LAYERS) * 6);

        for (int i = 0; i < EDGE_POINTS; i++) {
            int next = (i + 1) % EDGE_POINTS;
            float x0 = outer[i][0];
            float y0 = outer[i][1];
            float z0 = outer[i][2];
            float x1 = outer[next][0];
            float y1 = outer[next][1];
            float z1 = outer[next][2];
            // Only segments near a side without a joined neighbour get a skirt, so joined seams
            // stay open.
            if (!touchesExposedSide(state, x0, z0, x1, z1)) continue;

            // The bottom edge is pulled 4.5% toward the centre and dropped to y = 0.012, so each
            // skirt slopes inward from the rim down to the floor.
            float bx0 = Mth.lerp(0.045F, x0, 0.5F);
            float bz0 = Mth.lerp(0.045F, z0, 0.5F);
            float bx1 = Mth.lerp(0.045F, x1, 0.5F);
            float bz1 = Mth.lerp(0.045F, z1, 0.5F);
            addQuad(matrix, consumer,
                    x0, y0, z0,
                    x1, y1, z1,
                    bx1, 0.012F, bz1,
                    bx0, 0.012F, bz0,
                    sideColor, alpha, pos, packedLight, packedOverlay);
        }
    }

    /**
     * Tests the midpoint of the segment: it counts as exposed when it lies within 0.135 of a face
     * whose neighbour is not joined.
     */
    private boolean touchesExposedSide(BlockState state, float x0, float z0, float x1, float z1) {
        float x = (x0 + x1) * 0.5F;
        float z = (z0 + z1) * 0.5F;
        return (z < 0.135F && !state.getValue(PuddleBlock.NORTH))
                || (z > 0.865F && !state.getValue(PuddleBlock.SOUTH))
                || (x > 0.865F && !state.getValue(PuddleBlock.EAST))
                || (x < 0.135F && !state.getValue(PuddleBlock.WEST));
    }

    private void renderSurfaceSheen(Matrix4f matrix, VertexConsumer consumer, BlockPos pos, BlockState state, float y, boolean moving, Direction flow, float time, int packedLight, int packedOverlay) {
        int sheenColor = moving ? 0xD8EDF0 : 0xB7CBCD;
        // Still water gets one faint streak (alpha 18) at a random angle; moving water gets four
        // brighter ones (alpha 38) aligned with the flow.
        int count = moving ? 4 : 1;
        for (int i = 0; i < count; i++) {
            float phase = time * (0.018F + i * 0.005F) + hash01(pos, i * 97 + 41) * 12.0F;
            float cx = 0.24F + hash01(pos, i * 53 + 19) * 0.52F;
            float cz = 0.24F + hash01(pos, i * 59 + 23) * 0.52F;
            if (moving) {
                // Moving streaks slide back and forth along the flow by up to 0.09 and are clamped
                // to [0.16, 0.84] so they stay over the water.
                cx = Mth.clamp(cx + flow.getStepX() * Mth.sin(phase) * 0.09F, 0.16F, 0.84F);
                cz = Mth.clamp(cz + flow.getStepZ() * Mth.sin(phase) * 0.09F, 0.16F, 0.84F);
            }
            // len and width are half-sizes: a streak spans 2·len (0.20 to 0.44 long) and 2·width
            // across.
            float len = 0.10F + hash01(pos, i * 67 + 29) * 0.12F;
            float width = 0.0035F + hash01(pos, i * 71 + 31) * 0.0050F;
            float angle = moving ? directionAngle(flow) : hash01(pos, i * 73 + 37) * Mth.TWO_PI;
            float dx = Mth.cos(angle) * len;
            float dz = Mth.sin(angle) * len;
            // (nx, nz) is the perpendicular of the streak direction scaled by width, which offsets
            // the two long edges of the quad.
            float nx = -Mth.sin(angle) * width;
            float nz = Mth.cos(angle) * width;
            int alpha = moving ? 38 : 18;
            addQuad(matrix, consumer,
                    cx - dx + nx, y, cz - dz + nz,
                    cx + dx + nx, y, cz + dz + nz,
                    cx + dx - nx, y, cz + dz - nz,
                    cx - dx - nx, y, cz - dz - nz,
                    sheenColor, alpha, pos, packedLight, packedOverlay);
        }
    }

    private void renderRainRipples(Matrix4f matrix, VertexConsumer consumer, BlockPos pos, float y, boolean moving, float time, int packedLight, int packedOverlay) {
        int count = moving ? 4 : 3;
        for (int i = 0; i < count; i++) {
            // life is the fractional phase of each ripple, looping through [0, 1) at its own rate
            // and per-block offset; it grows the radius from 0.045 to 0.305 (0.365 when moving).
            float life = (time * (0.035F + i * 0.006F) + hash01(pos, i * 113 + 61)) % 1.0F;
            float radius = 0.045F + life * (moving ? 0.32F : 0.26F);
            float width = 0.0045F + hash01(pos, i * 127 + 67) * 0.0040F;
            int alpha = Mth.floor((1.0F - life) * (moving ? 46 : 34));
            // Alpha fades linearly with life; for still water floor((1 - life)·34) is 3 or less
            // once life passes about 0.88, and those nearly invisible rings are skipped.
            if (alpha <= 3) continue;
            float cx = 0.28F + hash01(pos, i * 131 + 71) * 0.44F;
            float cz = 0.28F + hash01(pos, i * 137 + 79) * 0.44F;
            // Each ripple is raised another 0.0008 so overlapping rings lie at different heights.
            drawRippleRing(matrix, consumer, pos, y + i * 0.0008F, cx, cz, radius, width, moving ? 0xE7F4F5 : 0xD2ECEE, alpha, packedLight, packedOverlay);
        }
    }

    private void drawRippleRing(Matrix4f matrix, VertexConsumer consumer, BlockPos pos, float y, float cx, float cz, float radius, float width, int color, int alpha, int packedLight, int packedOverlay) {
        // The inner radius never drops below 0.005, which keeps the ring from collapsing at its
        // smallest size.
        float inner = Math.max(0.005F, radius - width);
        float outer = radius + width;
        // The annulus is 20 quads, each spanning one 18° step between the inner and outer radius.
        for (int i = 0; i < RIPPLE_POINTS; i++) {
            float a0 = (float) (Math.PI * 2.0 * i / RIPPLE_POINTS);
            float a1 = (float) (Math.PI * 2.0 * (i + 1) / RIPPLE_POINTS);
            float c0 = Mth.cos(a0);
            float s0 = Mth.sin(a0);
            float c1 = Mth.cos(a1);
            float s1 = Mth.sin(a1);
            addQuad(matrix, consumer,
                    cx + c0 * inner, y, cz + s0 * inner,
                    cx + c1 * inner, y, cz + s1 * inner,
                    cx + c1 * outer, y, cz + s1 * outer,
                    cx + c0 * outer, y, cz + s0 * outer,
                    color, alpha, pos, packedLight, packedOverlay);
        }
    }

    /**
     * Vertical offset for one ring point: a fine wave of ±0.0014 and a broad wave of ±0.0022 are
     * scaled more at outer rings. Moving water adds a ±0.0038 flow wave and scales by 0.35 +
     * 0.9·scale (up to 1.25 on the rim); still water damps both waves and scales by 0.35 +
     * 0.5·scale.
     */
    private float surfaceSlosh(BlockPos pos, int ring, int point, float scale, boolean moving, Direction flow, float time) {
        float seed = hash01(pos, ring * 151 + point * 43 + 11);
        float fine = Mth.sin(time * 0.31F + point * 1.87F + ring * 2.41F + seed * 6.28318F) * 0.0014F;
        float broad = Mth.sin(time * 0.12F + point * 0.53F + hash01(pos, 223) * 6.28318F) * 0.0022F;
        if (moving) {
            float flowPhase = point * 0.46F + flow.getStepX() * 1.7F + flow.getStepZ() * 2.3F;
            return (fine + broad + Mth.sin(time * 0.22F + flowPhase) * 0.0038F) * (0.35F + scale * 0.9F);
        }
        return (fine * 0.4F + broad * 0.35F) * (0.35F + scale * 0.5F);
    }

    private int surfaceColor(int tint, BlockState state, float scale) {
        return surfaceColor(tint, state, scale, 0.5F, 0.5F);
    }

    /**
     * Picks one of three colour bands by the merge-adjusted scale: below 0.32 is dark and darkens
     * with depth, above 0.90 is a light rim, and between is a mid tone. Ring 0 (0.18) is dark,
     * rings 1–3 are mid and ring 4 is light unless a joined side lowers its scale.
     */
    private int surfaceColor(int tint, BlockState state, float scale, float x, float z) {
        float depth = Mth.clamp(state.getValue(PuddleBlock.LAYERS) / 16.0F, 0.0F, 1.0F);
        float effectiveScale = mergedScale(state, scale, x, z);
        if (effectiveScale < 0.32F) return blend(tint, 0x06171D, 0.24F + depth * 0.18F);
        if (effectiveScale > 0.90F) return blend(tint, 0xB4D1CF, 0.10F);
        return blend(tint, 0x11343A, 0.12F + depth * 0.08F);
    }

    private int surfaceAlpha(BlockState state, float scale, boolean moving) {
        return surfaceAlpha(state, scale, moving, 0.5F, 0.5F);
    }

    /**
     * Alpha runs from a centre value to an edge value by scale; at 8 layers (depth 0.5) these are
     * 186 and 88, so ring 0 gets floor(186 − 0.18·98) = 168 and the rim gets 88, clamped to [28,
     * 236].
     */
    private int surfaceAlpha(BlockState state, float scale, boolean moving, float x, float z) {
        float depth = Mth.clamp(state.getValue(PuddleBlock.LAYERS) / 16.0F, 0.0F, 1.0F);
        float center = Mth.lerp(depth, 150, 222) + (moving ? 12 : 0);
        float edge = Mth.lerp(depth, 58, 118) + (moving ? 16 : 0);
        float effectiveScale = mergedScale(state, scale, x, z);
        return Mth.floor(Mth.clamp(Mth.lerp(effectiveScale, center, edge), 28, 236));
    }

    /**
     * Near a joined face the scale is faded toward 6% of itself across a 0.185 band, so the seam
     * takes centre-like colour and alpha instead of a bright rim; at z = 0 with north joined,
     * scale 1.0 becomes 0.06.
     */
    private float mergedScale(BlockState state, float scale, float x, float z) {
        float merge = 0.0F;
        if (state.getValue(PuddleBlock.NORTH)) merge = Math.max(merge, 1.0F - smoothstep(0.0F, 0.185F, z));
        if (state.getValue(PuddleBlock.SOUTH)) merge = Math.max(merge, smoothstep(0.815F, 1.0F, z));
        if (state.getValue(PuddleBlock.EAST)) merge = Math.max(merge, smoothstep(0.815F, 1.0F, x));
        if (state.getValue(PuddleBlock.WEST)) merge = Math.max(merge, 1.0F - smoothstep(0.0F, 0.185F, x));
        return scale * (1.0F - merge * 0.94F);
    }

    /**
     * Cubic Hermite ease from 0 at edge0 to 1 at edge1; edge1 must differ from edge0, and all
     * callers here pass a width of 0.185.
     */
    private static float smoothstep(float edge0, float edge1, float value) {
        float t = Mth.clamp((value - edge0) / (edge1 - edge0), 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * Maps a direction to its angle in the x–z plane to match cos/sin use: north is −Z, south +Z,
     * west −X, and any other direction, east included, gives 0 (+X).
     */
    private static float directionAngle(Direction direction) {
        return switch (direction) {
            case NORTH -> (float) (Math.PI * 1.5);
            case SOUTH -> (float) (Math.PI * 0.5);
            case WEST -> (float) Math.PI;
            default -> 0.0F;
        };
    }

    private void addTri(Matrix4f matrix, VertexConsumer consumer,
                        float x0, float y0, float z0, float u0, float v0, int c0, int a0,
                        float x1, float y1, float z1, float u1, float v1, int c1, int a1,
                        float x2, float y2, float z2, float u2, float v2, int c2, int a2,
                        int packedLight, int packedOverlay) {
        vertex(matrix, consumer, x0, y0, z0, u0, v0, c0, a0, packedLight, packedOverlay);
        vertex(matrix, consumer, x1, y1, z1, u1, v1, c1, a1, packedLight, packedOverlay);
        vertex(matrix, consumer, x2, y2, z2, u2, v2, c2, a2, packedLight, packedOverlay);
    }

    /**
     * Emits six vertices as triangles 0-1-2 and 0-2-3, the same three-vertex grouping as addTri,
     * so quads and triangles share the one buffer.
     */
    private void addQuad(Matrix4f matrix, VertexConsumer consumer,
                         float x0, float y0, float z0,
                         float x1, float y1, float z1,
                         float x2, float y2, float z2,
                         float x3, float y3, float z3,
                         int color, int alpha, BlockPos pos, int packedLight, int packedOverlay) {
        vertex(matrix, consumer, x0, y0, z0, worldU(pos, x0), worldV(pos, z0), color, alpha, packedLight, packedOverlay);
        vertex(matrix, consumer, x1, y1, z1, worldU(pos, x1), worldV(pos, z1), color, alpha, packedLight, packedOverlay);
        vertex(matrix, consumer, x2, y2, z2, worldU(pos, x2), worldV(pos, z2), color, alpha, packedLight, packedOverlay);
        vertex(matrix, consumer, x0, y0, z0, worldU(pos, x0), worldV(pos, z0), color, alpha, packedLight, packedOverlay);
        vertex(matrix, consumer, x2, y2, z2, worldU(pos, x2), worldV(pos, z2), color, alpha, packedLight, packedOverlay);
        vertex(matrix, consumer, x3, y3, z3, worldU(pos, x3), worldV(pos, z3), color, alpha, packedLight, packedOverlay);
    }

    /**
     * UVs come from world coordinates, so the texture runs on across neighbouring blocks: local x
     * 0.5 in block x = 10 gives u = 10.5.
     */
    private static float worldU(BlockPos pos, float x) { return pos.getX() + x; }

    private static float worldV(BlockPos pos, float z) { return pos.getZ() + z; }

    private void vertex(Matrix4f matrix, VertexConsumer consumer, float x, float y, float z, float u, float v, int color, int alpha, int packedLight, int packedOverlay) {
        // Colour is unpacked from 0xRRGGBB with a separate alpha; the normal is always straight
        // up, the skirt quads included.
        consumer.addVertex(matrix, x, y, z)
                .setColor((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, alpha)
                .setUv(u, v)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0.0F, 1.0F, 0.0F);
    }

    /**
     * Falls back to a fixed colour when there is no client level or when the biome lookup throws.
     */
    private static int waterTint(Level level, BlockPos pos) {
        try {
            return Minecraft.getInstance().level == null ? 0x3F76E4 : BiomeColors.getAverageWaterColor(level, pos);
        } catch (RuntimeException ignored) {
            return 0x3F76E4;
        }
    }

    /**
     * Mixes each channel linearly and truncates with floor: red 200 blended toward 0 at 0.25 gives
     * 150. The amount is clamped to [0, 1], and any bits above the low 24 of the input are
     * dropped.
     */
    private static int blend(int color, int target, float amount) {
        float t = Mth.clamp(amount, 0.0F, 1.0F);
        int r = Mth.floor(Mth.lerp(t, (color >> 16) & 0xFF, (target >> 16) & 0xFF));
        int g = Mth.floor(Mth.lerp(t, (color >> 8) & 0xFF, (target >> 8) & 0xFF));
        int b = Mth.floor(Mth.lerp(t, color & 0xFF, target & 0xFF));
        return (r << 16) | (g << 8) | b;
    }

    // 由方块坐标和盐值得到稳定的 [0, 1] 伪随机数
    private static float hash01(BlockPos pos, int salt) {
        // Coordinates and salt are multiplied and XORed, then put through two shift-and-multiply
        // mixing steps. Twelve bits are kept, giving 4096 evenly spaced values where both 0 and 1
        // can occur, so each salt gives its own fixed value for the block.
        long value = (pos.getX() * 73428767L) ^ (pos.getZ() * 912931L) ^ (pos.getY() * 438289L) ^ (salt * 1013904223L);
        value ^= value >>> 33;
        value *= 0xff51afd7ed558ccdL;
        value ^= value >>> 33;
        return ((value >>> 18) & 0xFFF) / 4095.0F;
    }
}
