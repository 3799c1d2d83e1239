// Stand-in for Minecraft 1.21.1: RenderType, a named vertex format and mode with its state (one instance per texture, as Minecraft memoizes them)
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> BY_KEY = new ConcurrentHashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    /**
     * Buffer size, crumbling and sort flags are dropped, unlike Minecraft, which keeps them for
     * drawing.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                             boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    private static RenderType textured(String name, VertexFormat format, ResourceLocation texture, TransparencyStateShard transparency, CullStateShard cull) {
        // Each type built here gets no shader and outline true; Minecraft gives each type its own
        // shader, and its text type uses buffer size 786432, no crumbling, no sorting, no overlay
        // and outline false.
        return BY_KEY.computeIfAbsent(name + "|" + texture, k -> create(name, format, VertexFormat.Mode.QUADS, 1536, true, transparency != NO_TRANSPARENCY,
                CompositeState.builder().setTextureState(new TextureStateShard(texture, false, false)).setTransparencyState(transparency)
                        .setCullState(cull).setLightmapState(LIGHTMAP).setOverlayState(OVERLAY).createCompositeState(true)));
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return textured("entity_translucent", DefaultVertexFormat.NEW_ENTITY, texture, TRANSLUCENT_TRANSPARENCY, NO_CULL);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return textured("entity_cutout_no_cull", DefaultVertexFormat.NEW_ENTITY, texture, NO_TRANSPARENCY, NO_CULL);
    }

    public static RenderType text(ResourceLocation texture) {
        return textured("text", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP, texture, TRANSLUCENT_TRANSPARENCY, CULL);
    }

    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }

    /** The texture bound by this type's state, if any (stand-in accessor). */
    public Optional<ResourceLocation> texture() {
        return Optional.empty();
    }

    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                            boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
            this.state = state;
        }

        @Override
        public Optional<ResourceLocation> texture() {
            return state.textureState.cutoutTexture();
        }

        @Override
        public String toString() {
            return "RenderType[" + this.name + ":" + this.state + "]";
        }
    }

    public static final class CompositeState {
        final EmptyTextureStateShard textureState;
        final ShaderStateShard shaderState;
        final TransparencyStateShard transparencyState;
        final boolean outline;

        private CompositeState(CompositeStateBuilder builder, boolean outline) {
            this.textureState = builder.textureState;
            this.shaderState = builder.shaderState;
            this.transparencyState = builder.transparencyState;
            this.outline = outline;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        @Override
        public String toString() {
            // Lists fewer shards than Minecraft's, since cull, lightmap and overlay are not kept.
            return "CompositeState[" + textureState + ", " + shaderState + ", " + transparencyState + ", outline=" + outline + "]";
        }

        public static class CompositeStateBuilder {
            private EmptyTextureStateShard textureState = NO_TEXTURE;
            private ShaderStateShard shaderState = NO_SHADER;
            private TransparencyStateShard transparencyState = NO_TRANSPARENCY;

            CompositeStateBuilder() {
            }

            public CompositeStateBuilder setTextureState(EmptyTextureStateShard textureState) {
                this.textureState = textureState;
                return this;
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard shaderState) {
                this.shaderState = shaderState;
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard transparencyState) {
                this.transparencyState = transparencyState;
                return this;
            }

            /**
             * These three ignore their argument, so cull, lightmap and overlay never reach the
             * state, unlike Minecraft's builder.
             */
            public CompositeStateBuilder setCullState(CullStateShard state) { return this; }
            public CompositeStateBuilder setLightmapState(LightmapStateShard state) { return this; }
            public CompositeStateBuilder setOverlayState(OverlayStateShard state) { return this; }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(this, outline);
            }
        }
    }
}
