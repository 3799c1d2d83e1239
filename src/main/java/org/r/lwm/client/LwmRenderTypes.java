package org.r.lwm.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Extends RenderType only to reach its protected state shards; it is never instantiated.
 */
public final class LwmRenderTypes extends RenderType {
    /**
     * Translucent triangles on ModShaders' puddle shader, in the NEW_ENTITY format the shader is
     * registered with and PuddleBlockEntityRenderer writes. One type per texture.
     */
    private static final Function<ResourceLocation, RenderType> PUDDLE_WATER = Util.memoize(texture -> create(
            "lwm_puddle_water",
            DefaultVertexFormat.NEW_ENTITY,
            VertexFormat.Mode.TRIANGLES,
            1536,
            true,
            true,
            CompositeState.builder()
                    .setShaderState(new ShaderStateShard(() -> ModShaders.puddleWaterShader))
                    .setTextureState(new TextureStateShard(texture, false, false))
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setLightmapState(LIGHTMAP)
                    .setOverlayState(OVERLAY)
                    .setCullState(NO_CULL)
                    .createCompositeState(true)));

    /**
     * The constructor exists only to satisfy RenderType's constructor. The types come from
     * create().
     */
    private LwmRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                           boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
    }

    /**
     * Util.memoize returns the same RenderType for the same texture, so puddles sharing a texture
     * go in one buffer. The shader is read through a supplier when the state is set up, so
     * ModShaders may assign it after this class loads.
     */
    public static RenderType puddleWater(ResourceLocation texture) {
        return PUDDLE_WATER.apply(texture);
    }
}
