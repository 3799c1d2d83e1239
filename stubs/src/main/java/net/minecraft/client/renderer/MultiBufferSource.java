// Stand-in for Minecraft 1.21.1: MultiBufferSource and its BufferSource, handing out one counting BufferBuilder per RenderType
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        public BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            // Builders are kept for good and nothing is drawn or flushed, unlike Minecraft's
            // endBatch.
            return builders.computeIfAbsent(renderType, type -> new BufferBuilder(type.mode(), type.format()));
        }

        /** Vertices given so far for one RenderType (stand-in accessor). */
        public int vertexCount(RenderType renderType) {
            BufferBuilder builder = builders.get(renderType);
            return builder == null ? 0 : builder.vertexCount();
        }

        /** Vertices given so far for all RenderTypes (stand-in accessor). */
        public int vertexCount() {
            return builders.values().stream().mapToInt(BufferBuilder::vertexCount).sum();
        }

        /** RenderTypes asked for since the last endBatch (stand-in accessor). */
        public java.util.Set<RenderType> renderTypes() {
            return builders.keySet();
        }
    }
}
