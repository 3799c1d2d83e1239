// Stand-in for Minecraft 1.21.1: VertexFormat, named by its element list, with the primitive modes
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "VertexFormat[" + name + "]";
    }

    public enum Mode {
        DEBUG_LINES(2), TRIANGLES(3), QUADS(4);

        /**
         * Length not stored here.
         */
        Mode(int primitiveLength) {
        }
    }
}
