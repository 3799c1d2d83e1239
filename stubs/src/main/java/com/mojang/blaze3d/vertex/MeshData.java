// Stand-in for Minecraft 1.21.1: MeshData, the finished vertex count of a BufferBuilder
package com.mojang.blaze3d.vertex;

public class MeshData implements AutoCloseable {
    private final DrawState drawState;

    MeshData(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {
        this.drawState = new DrawState(format, vertexCount, mode);
    }

    public DrawState drawState() {
        return drawState;
    }

    /**
     * Frees nothing, unlike real MeshData.
     */
    @Override
    public void close() {
    }

    public record DrawState(VertexFormat format, int vertexCount, VertexFormat.Mode mode) {
    }
}
