/*
 * Shows a turning, partly see-through preview of the designer's grid floating above the block. It
 * pushes a pose at the block's top center, rotates it by game time, and draws with the model
 * renderer's renderVoxels using smaller cubes in a translucent buffer, then pops the pose.
 */
package org.r.lwm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class DesignerBlockEntityRenderer implements BlockEntityRenderer<DesignerBlockEntity> {
    private static final ResourceLocation WHITE = ResourceLocation.withDefaultNamespace("textures/block/white_concrete.png");

    public DesignerBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(
            DesignerBlockEntity entity,
            float partialTick,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            int overlay) {
        byte[] voxels = entity.getVoxelsCopy();
        pose.pushPose();
        pose.translate(0.5D, 1.05D, 0.5D);
        long time = entity.getLevel() == null ? 0L : entity.getLevel().getGameTime();
        // Turns 0.6 degrees per tick, with partialTick smoothing between ticks, so a full turn
        // takes 600 ticks; with no level the angle is just partialTick * 0.6.
        pose.mulPose(Axis.YP.rotationDegrees((time + partialTick) * 0.6F));
        // Eight cells of 0.08 make the model 0.64 wide; an origin of -4 * size centers it, with a
        // gap of 0.0025 and alpha 210 of 255.
        float size = 0.08F;
        DesignedModelBlockEntityRenderer.renderVoxels(
                voxels,
                pose,
                buffers.getBuffer(RenderType.entityTranslucent(WHITE)),
                -4.0F * size,
                0.03F,
                -4.0F * size,
                size,
                0.0025F,
                210,
                light,
                overlay);
        pose.popPose();
    }
}
