// Stand-in for Minecraft 1.21.1: BufferUploader, counts the meshes and vertices it is asked to draw
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    /** Stand-in counters: draw calls and vertices drawn so far. */
    public static int drawCalls;
    public static int drawnVertices;

    /**
     * Counts only; draws nothing.
     */
    public static void drawWithShader(MeshData mesh) {
        drawCalls++;
        drawnVertices += mesh.drawState().vertexCount();
        mesh.close();
    }
}
