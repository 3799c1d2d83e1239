// Stand-in for Minecraft 1.21.1: BufferBuilder, counts the vertices it is given instead of filling a GPU buffer
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final Tesselator owner;
    private int vertices;
    private boolean building = true;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this(null, mode, format);
    }

    BufferBuilder(Tesselator owner, VertexFormat.Mode mode, VertexFormat format) {
        this.owner = owner;
        this.mode = mode;
        this.format = format;
    }

    /** Vertices added so far (stand-in accessor for runs and tests). */
    public int vertexCount() {
        return vertices;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (!building) throw new IllegalStateException("Not building!");
        vertices++;
        if (owner != null) owner.vertexCount++;
        return this;
    }

    /**
     * These setters discard their values here, whereas Minecraft's BufferBuilder writes each
     * element into the vertex buffer.
     */
    @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) { return this; }
    @Override public VertexConsumer setUv(float u, float v) { return this; }
    @Override public VertexConsumer setUv1(int u, int v) { return this; }
    @Override public VertexConsumer setUv2(int u, int v) { return this; }
    @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }

    public MeshData build() {
        building = false;
        return vertices == 0 ? null : new MeshData(mode, format, vertices);
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}
