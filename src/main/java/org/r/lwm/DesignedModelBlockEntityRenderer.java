/*
 * Draws a placed model block as a grid of small colored cubes taken from its voxel byte array,
 * turned to match the block's horizontal facing. render sets up the pose and a cutout buffer, then
 * hands off to renderVoxels. renderVoxels walks every cell, looks up its palette color and calls
 * drawExposedCube. drawExposedCube asks colorAt about each of the six neighbours and emits a quad
 * through face only where that neighbour is empty or outside the grid. renderVoxels is
 * package-visible and is also used by the designer's preview renderer with its own origin, size,
 * gap and alpha.
 */
package org.r.lwm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;

import org.joml.Matrix4f;

public class DesignedModelBlockEntityRenderer implements BlockEntityRenderer<DesignedModelBlockEntity> {
    /**
     * Vanilla white concrete texture; each face maps the whole image and is tinted by its vertex
     * color, so the palette color shows through.
     */
    private static final ResourceLocation WHITE = ResourceLocation.withDefaultNamespace("textures/block/white_concrete.png");

    public DesignedModelBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(
            DesignedModelBlockEntity entity,
            float partialTick,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            int overlay) {
        // Works on a copy, so the loops below read one unchanging array for the whole frame.
        byte[] voxels = entity.getVoxelsCopy();
        pose.pushPose();
        // Moves the pivot to the block's center in X and Z, and lifts it 0.01 so the bottom faces
        // sit just above the block floor; the rotation below then turns about this point.
        pose.translate(0.5F, 0.01F, 0.5F);
        Direction facing = entity.getBlockState().getValue(HorizontalDirectionalBlock.FACING);
        // Adds 180 degrees to the facing's Y rotation: facing NORTH (180) gives 360, which is no
        // turn, while facing SOUTH (0) gives a half turn.
        pose.mulPose(Axis.YP.rotationDegrees(facing.toYRot() + 180.0F));

        VertexConsumer out = buffers.getBuffer(RenderType.entityCutoutNoCull(WHITE));
        // One cell's edge in block units: with GRID_SIZE 8 each cube is 0.125 wide, so eight cells
        // fill exactly one block.
        float size = 1.0F / DesignerBlockEntity.GRID_SIZE;
        // An origin of -0.5 in X and Z recenters the grid on the pivot so the cells span -0.5 to
        // 0.5; the gap of 0.0005 insets every cube slightly, and alpha 255 draws fully opaque.
        renderVoxels(voxels, pose, out, -0.5F, 0.0F, -0.5F, size, 0.0005F, 255, light, overlay);
        pose.popPose();
    }

    /**
     * Draws every non-empty cell as a box of side size whose lower corner is origin plus cell
     * times size. It neither pushes nor pops the PoseStack, so the caller owns any translation and
     * rotation.
     */
    static void renderVoxels(
            byte[] voxels,
            PoseStack pose,
            VertexConsumer out,
            float originX,
            float originY,
            float originZ,
            float size,
            float gap,
            int alpha,
            int light,
            int overlay) {
        // Taken once, so every vertex in this call uses the pose as it stood on entry.
        Matrix4f matrix = pose.last().pose();
        for (int y = 0; y < DesignerBlockEntity.GRID_SIZE; y++) {
            for (int z = 0; z < DesignerBlockEntity.GRID_SIZE; z++) {
                for (int x = 0; x < DesignerBlockEntity.GRID_SIZE; x++) {
                    int color = colorAt(voxels, x, y, z);
                    // Index 0 and any byte outside the palette both come back as 0 from colorAt,
                    // so they draw nothing.
                    if (color == 0) {
                        continue;
                    }

                    // Split below into 0-255 channels by shifting, e.g. 0x123456 gives r 18, g 52,
                    // b 86.
                    int rgb = DesignerBlockEntity.PALETTE_RGB[color];
                    // Each box is inset by gap on every side: with size 0.125, gap 0.0005, origin
                    // -0.5 and x = 2, x1 is -0.2495 and x2 is -0.1255.
                    float x1 = originX + x * size + gap;
                    float y1 = originY + y * size + gap;
                    float z1 = originZ + z * size + gap;
                    float x2 = originX + (x + 1) * size - gap;
                    float y2 = originY + (y + 1) * size - gap;
                    float z2 = originZ + (z + 1) * size - gap;
                    drawExposedCube(
                            out,
                            matrix,
                            voxels,
                            x,
                            y,
                            z,
                            x1,
                            y1,
                            z1,
                            x2,
                            y2,
                            z2,
                            (rgb >> 16) & 0xFF,
                            (rgb >> 8) & 0xFF,
                            rgb & 0xFF,
                            alpha,
                            light,
                            overlay);
                }
            }
        }
    }

    /**
     * Returns 0 for coordinates off the grid and for bytes not below the palette length, so edge
     * neighbours count as empty and bad data never indexes past PALETTE_RGB.
     */
    private static int colorAt(byte[] voxels, int x, int y, int z) {
        if (x < 0 || x >= DesignerBlockEntity.GRID_SIZE
                || y < 0 || y >= DesignerBlockEntity.GRID_SIZE
                || z < 0 || z >= DesignerBlockEntity.GRID_SIZE) {
            return 0;
        }
        // Read unsigned so bytes 128-255 become large indices rejected below instead of negative
        // ones.
        int color = Byte.toUnsignedInt(voxels[DesignerBlockEntity.index(x, y, z)]);
        return color < DesignerBlockEntity.PALETTE_RGB.length ? color : 0;
    }

    /**
     * A face is drawn only when its neighbour cell is empty, so touching cubes of any color hide
     * their shared faces; a lone cube gives six quads, and a full 8x8x8 grid gives only its 384
     * outer faces.
     */
    private static void drawExposedCube(
            VertexConsumer out,
            Matrix4f matrix,
            byte[] voxels,
            int x,
            int y,
            int z,
            float x1,
            float y1,
            float z1,
            float x2,
            float y2,
            float z2,
            int r,
            int g,
            int b,
            int alpha,
            int light,
            int overlay) {
        // Each branch passes four corners in a fixed winding with an outward normal; the shade
        // factor differs per side, from 0.58 on the bottom to 1.12 on the top, which raises the
        // base color.
        if (colorAt(voxels, x, y, z - 1) == 0) {
            face(out, matrix, x1, y1, z1, x1, y2, z1, x2, y2, z1, x2, y1, z1, r, g, b, alpha, 0.82F, light, overlay, 0.0F, 0.0F, -1.0F);
        }
        if (colorAt(voxels, x, y, z + 1) == 0) {
            face(out, matrix, x2, y1, z2, x2, y2, z2, x1, y2, z2, x1, y1, z2, r, g, b, alpha, 0.96F, light, overlay, 0.0F, 0.0F, 1.0F);
        }
        if (colorAt(voxels, x - 1, y, z) == 0) {
            face(out, matrix, x1, y1, z2, x1, y2, z2, x1, y2, z1, x1, y1, z1, r, g, b, alpha, 0.72F, light, overlay, -1.0F, 0.0F, 0.0F);
        }
        if (colorAt(voxels, x + 1, y, z) == 0) {
            face(out, matrix, x2, y1, z1, x2, y2, z1, x2, y2, z2, x2, y1, z2, r, g, b, alpha, 0.90F, light, overlay, 1.0F, 0.0F, 0.0F);
        }
        if (colorAt(voxels, x, y + 1, z) == 0) {
            face(out, matrix, x1, y2, z1, x1, y2, z2, x2, y2, z2, x2, y2, z1, r, g, b, alpha, 1.12F, light, overlay, 0.0F, 1.0F, 0.0F);
        }
        if (colorAt(voxels, x, y - 1, z) == 0) {
            face(out, matrix, x1, y1, z2, x1, y1, z1, x2, y1, z1, x2, y1, z2, r, g, b, alpha, 0.58F, light, overlay, 0.0F, -1.0F, 0.0F);
        }
    }

    /**
     * Writes one quad as vertices a, b, c, d in that order with UV corners (0,1), (0,0), (1,0),
     * (1,1), so the full texture spans the face; all four share one shaded color, alpha, light,
     * overlay and normal.
     */
    private static void face(
            VertexConsumer out,
            Matrix4f matrix,
            float ax,
            float ay,
            float az,
            float bx,
            float by,
            float bz,
            float cx,
            float cy,
            float cz,
            float dx,
            float dy,
            float dz,
            int r,
            int g,
            int b,
            int alpha,
            float shade,
            int light,
            int overlay,
            float nx,
            float ny,
            float nz) {
        int sr = shaded(r, shade);
        int sg = shaded(g, shade);
        int sb = shaded(b, shade);
        out.addVertex(matrix, ax, ay, az).setColor(sr, sg, sb, alpha).setUv(0.0F, 1.0F).setOverlay(overlay).setLight(light).setNormal(nx, ny, nz);
        out.addVertex(matrix, bx, by, bz).setColor(sr, sg, sb, alpha).setUv(0.0F, 0.0F).setOverlay(overlay).setLight(light).setNormal(nx, ny, nz);
        out.addVertex(matrix, cx, cy, cz).setColor(sr, sg, sb, alpha).setUv(1.0F, 0.0F).setOverlay(overlay).setLight(light).setNormal(nx, ny, nz);
        out.addVertex(matrix, dx, dy, dz).setColor(sr, sg, sb, alpha).setUv(1.0F, 1.0F).setOverlay(overlay).setLight(light).setNormal(nx, ny, nz);
    }

    /**
     * Scales a 0-255 channel and clamps it back into range, since a shade above 1 can overshoot:
     * 200 * 1.12 gives 224, and 240 * 1.12 = 268.8 is clamped to 255.
     */
    private static int shaded(int channel, float shade) {
        return Math.max(0, Math.min(255, Math.round(channel * shade)));
    }
}
