package org.r.lwm;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import org.joml.Matrix4f;

/**
 * Tornado vortex signature markers: the radar's inverted triangle, black-edged, filled with the
 * warning tier's colour; higher tiers get an inner white triangle.
 */
public final class TVSIcons {
    /** Fill colours (0xRRGGBB) for tiers 0..4: green, yellow, orange, red, magenta. */
    private static final int[] TIER_COLORS = {0x55FF55, 0xFFFF55, 0xFFAA33, 0xFF3333, 0xFF44FF};

    private TVSIcons() {
    }

    /**
     * Draws the icon centred on (x, z) in the matrix's space, {@code size} units from centre to
     * corner; pulse (0..1) scales the fill's alpha.
     */
    public static void renderTier(Matrix4f matrix, Tesselator tess, float x, float z, float size, int tier, float pulse) {
        // Tiers outside 0..4 use the nearest end colour.
        int rgb = TIER_COLORS[Math.max(0, Math.min(TIER_COLORS.length - 1, tier))];
        float r = ((rgb >> 16) & 0xFF) / 255f, g = ((rgb >> 8) & 0xFF) / 255f, b = (rgb & 0xFF) / 255f;
        BufferBuilder buffer = tess.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
        // A black triangle 1.3 times larger goes first, so the fill drawn over it leaves only its
        // edge showing.
        triangle(buffer, matrix, x, z, size * 1.3f, 0f, 0f, 0f, 1f);
        triangle(buffer, matrix, x, z, size, r, g, b, Math.max(0f, Math.min(1f, pulse)));
        // Tiers 3 and 4 (red and magenta) get the white core.
        if (tier >= 3) triangle(buffer, matrix, x, z, size * 0.4f, 1f, 1f, 1f, 1f);
        // Everything is drawn in one call with whatever shader is current; this method sets none.
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    /** Inverted triangle: two corners above the centre, the tip below. */
    private static void triangle(BufferBuilder buffer, Matrix4f m, float x, float z, float s, float r, float g, float b, float a) {
        // Corners sit 0.6 * s above the centre and the tip s below it. For example, s = 10 gives a
        // triangle 20 wide and 16 tall.
        buffer.addVertex(m, x - s, z - s * 0.6f, 0).setColor(r, g, b, a);
        buffer.addVertex(m, x, z + s, 0).setColor(r, g, b, a);
        buffer.addVertex(m, x + s, z - s * 0.6f, 0).setColor(r, g, b, a);
    }
}
