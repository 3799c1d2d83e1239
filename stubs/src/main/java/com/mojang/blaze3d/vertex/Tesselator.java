// Stand-in for Minecraft 1.21.1: Tesselator, hands out counting BufferBuilders
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    /** Vertices given to builders begun here (stand-in counter for runs and tests). */
    int vertexCount;

    public static Tesselator getInstance() {
        return INSTANCE;
    }

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        return new BufferBuilder(this, mode, format);
    }

    public int vertexCount() {
        return vertexCount;
    }

    public void resetVertexCount() {
        vertexCount = 0;
    }
}
