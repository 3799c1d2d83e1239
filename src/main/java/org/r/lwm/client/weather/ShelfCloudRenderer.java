/*
 * Builds a quad mesh for one squall's shelf cloud from its SquallVisualProfile and draws it at
 * once. The storm's horizontal velocity gives a forward axis, and a second axis at right angles to
 * it runs along the front. The cloud is cut into profile.segments strips along that second axis.
 * Each strip joins a four-point cross-section with three quads, and a sine-based billow pushes
 * each strip edge forward. Positions are made relative to the camera before the pose matrix is
 * applied.
 */
package org.r.lwm.client.weather;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Supplier;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

import org.r.lwm.client.ModShaders;

/**
 * Draws a squall's shelf cloud as a wedge along its gust front, ahead of the storm in the way it
 * moves: a dark sloping underside, a front wall and a top, billowing slowly.
 */
public final class ShelfCloudRenderer {
    private ShelfCloudRenderer() {
    }

    public static void renderShelfCloud(PoseStack poseStack, double camX, double camY, double camZ,
                                        double x, double y, double z, double velocityX, double velocityZ,
                                        SquallVisualSystem.SquallVisualProfile profile) {
        // Forward is the storm's motion; a still storm faces +x.
        double speed = Math.sqrt(velocityX * velocityX + velocityZ * velocityZ);
        // The threshold avoids dividing by a near-zero speed. For example, a velocity of (3, 4)
        // has speed 5 and gives forward (0.6, 0.8).
        float fx = speed > 1.0E-4D ? (float) (velocityX / speed) : 1.0F;
        float fz = speed > 1.0E-4D ? (float) (velocityZ / speed) : 0.0F;
        // Along the gust front, at right angles to the motion.
        float ax = -fz;
        // Rotating forward by 90 degrees gives the along axis: forward (0.6, 0.8) becomes (-0.8,
        // 0.6).
        float az = fx;
        // The camera is subtracted in double before the cast to float, so large world coordinates
        // keep their precision near the viewer.
        float cx = (float) (x - camX) + fx * profile.leadDistance;
        float cy = (float) (y - camY) + profile.baseHeight;
        float cz = (float) (z - camZ) + fz * profile.leadDistance;

        // A darkness of 0.7 gives a shade of 0.3, and the three faces use 0.55, 0.8 and 1.0 of
        // that value.
        float shade = 1.0F - profile.darkness;
        // At full intensity alpha is 0.85, so the cloud is never fully opaque.
        float alpha = profile.intensity * 0.85F;
        Matrix4f pose = poseStack.last().pose();
        // POSITION_COLOR matches vertex(), which sets only a position and a colour on each vertex.
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        for (int i = 0; i < profile.segments; i++) {
            // t runs from -0.5 to 0.5, so the shelf is centred on the lead point. With 16 segments
            // and a length of 400, strip 0 spans -200 to -175 blocks along the front.
            float t0 = (float) i / profile.segments - 0.5F;
            float t1 = (float) (i + 1) / profile.segments - 0.5F;
            // Strip i's t1 is the same expression as strip i+1's t0. Neighbouring strips therefore
            // get the same billow at their shared edge and meet without gaps.
            float b0 = billow(t0, profile);
            float b1 = billow(t1, profile);
            // Cross-section, forward and up from the back of the cloud base: the lip is lowest.
            float[][] section = {
                    {0.0F, profile.thickness * 0.25F},
                    {profile.depth, -profile.thickness * 0.1F},
                    {profile.depth * 0.8F, profile.thickness * 0.7F},
                    {0.0F, profile.thickness},
            };
            // One shade per face: the underside (lip to back base) is darkest, then the front
            // wall, and the top uses the full shade.
            float[] shades = {shade * 0.55F, shade * 0.8F, shade};
            // Three faces join the four section points in order. The back of the section is left
            // open.
            for (int face = 0; face < 3; face++) {
                float[] p = section[face];
                float[] q = section[face + 1];
                float s = shades[face];
                // The vertex order p, q at t0 and then q, p at t1 walks around the quad's edge, so
                // the quad is not drawn twisted.
                vertex(buffer, pose, cx, cy, cz, ax, az, fx, fz, t0 * profile.length, p, b0, s, alpha);
                vertex(buffer, pose, cx, cy, cz, ax, az, fx, fz, t0 * profile.length, q, b0, s, alpha);
                vertex(buffer, pose, cx, cy, cz, ax, az, fx, fz, t1 * profile.length, q, b1, s, alpha);
                vertex(buffer, pose, cx, cy, cz, ax, az, fx, fz, t1 * profile.length, p, b1, s, alpha);
            }
        }

        // Falls back to the vanilla position-colour shader while the mod's squall shader is not
        // loaded.
        Supplier<ShaderInstance> shader = ModShaders.squallVolumeShader != null
                ? () -> ModShaders.squallVolumeShader
                : GameRenderer::getPositionColorShader;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is turned off so each face shows from either side, whatever its winding.
        RenderSystem.disableCull();
        // Depth writes are turned off so the translucent faces do not hide each other or things
        // drawn behind them later.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(shader);
        // build() can return null when no vertices were added, for example when there are zero
        // segments. Drawing is skipped in that case.
        MeshData mesh = buffer.build();
        if (mesh != null) {
            BufferUploader.drawWithShader(mesh);
        }
        // Restores the depth writes, culling and blending that were changed above, so later
        // rendering does not inherit them.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Forward bulge of the shelf at a point along it, in blocks.
     */
    private static float billow(float t, SquallVisualSystem.SquallVisualProfile profile) {
        // Two sine waves across the shelf's unit span, at 14 and 31 radians per unit. The second
        // wave moves at twice the phase rate in the opposite direction. The peak bulge is 0.75 ×
        // 0.2 × depth, so a depth of 120 bulges by up to 18 blocks.
        return (float) (Math.sin(t * 14.0F + profile.phase) * 0.5D + Math.sin(t * 31.0F - profile.phase * 2.0F) * 0.25D)
                * profile.depth * 0.2F;
    }

    private static void vertex(BufferBuilder buffer, Matrix4f pose, float cx, float cy, float cz, float ax, float az,
                               float fx, float fz, float along, float[] section, float bulge, float shade, float alpha) {
        // The bulge is added to every point of the cross-section, so the whole section slides
        // forward rather than changing shape.
        float forward = section[0] + bulge;
        // Height comes only from the section. The along and forward axes are both horizontal.
        buffer.addVertex(pose, cx + ax * along + fx * forward, cy + section[1], cz + az * along + fz * forward)
                .setColor(shade, shade, shade, alpha);
    }
}
