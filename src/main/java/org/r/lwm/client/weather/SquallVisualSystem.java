package org.r.lwm.client.weather;

/**
 * Turns a squall's state and the camera's distance to it into the shape and shading of its shelf
 * cloud.
 */
public final class SquallVisualSystem {
    private SquallVisualSystem() {
    }

    public static final class SquallVisualProfile {
        /** Opacity of the whole cloud, 0..1; at 0.01 or below it is not drawn. */
        public final float intensity;
        /** Length of the shelf along the gust front, in blocks. */
        public final float length;
        /** How far the shelf sits ahead of the storm centre, in blocks. */
        public final float leadDistance;
        /** How far the lip reaches forward from the shelf's back edge, in blocks. */
        public final float depth;
        /** Height of the cloud base above the storm position. */
        public final float baseHeight;
        /** Thickness of the shelf. */
        public final float thickness;
        /** 0 for a pale shelf, 1 for a black one. */
        public final float darkness;
        /** Billow phase in radians, advancing with wall-clock time. */
        public final float phase;
        /** Segments along the shelf; more when the camera is close. */
        public final int segments;

        SquallVisualProfile(float intensity, float length, float leadDistance, float depth, float baseHeight,
                            float thickness, float darkness, float phase, int segments) {
            this.intensity = intensity;
            this.length = length;
            this.leadDistance = leadDistance;
            this.depth = depth;
            this.baseHeight = baseHeight;
            this.thickness = thickness;
            this.darkness = darkness;
            this.phase = phase;
            this.segments = segments;
        }
    }

    public static SquallVisualProfile buildProfile(float stormIntensity, int stage, double distance, double visualRadius,
                                                   float width, long millis) {
        // Intensity is clamped to 0..1 and stage to 0..3, so every value below stays in a fixed
        // range.
        float intensity = Math.max(0.0F, Math.min(1.0F, stormIntensity));
        int clampedStage = Math.max(0, Math.min(3, stage));
        // The shelf spans the squall line, at least 400 blocks.
        float length = Math.max(400.0F, width);
        // Width 2000 gives a 2000-block shelf led 500 blocks ahead; narrow lines still get 400 and
        // 60.
        float leadDistance = Math.max(60.0F, width * 0.25F);
        // Depth runs from 60 at stage 0 to 150 at stage 3.
        float depth = 60.0F + clampedStage * 30.0F;
        // Stronger squalls hang lower and thicker.
        float baseHeight = 70.0F - intensity * 30.0F;
        // Intensity 0.8 at stage 2 gives a base 46 blocks up and a thickness of 30 + 32 + 20 = 82.
        float thickness = 30.0F + intensity * 40.0F + clampedStage * 10.0F;
        // Capped at 0.9: stage 3 at intensity 1 would otherwise give 0.45 + 0.36 + 0.1 = 0.91.
        float darkness = Math.min(0.9F, 0.45F + clampedStage * 0.12F + intensity * 0.1F);
        // Phase makes one full turn per minute and wraps, so it never grows without bound.
        float phase = (float) ((millis % 60000L) / 60000.0D * Math.PI * 2.0D);
        // Within half the visual radius the shelf gets 32 segments, otherwise 16.
        int segments = distance < visualRadius * 0.5D ? 32 : 16;
        return new SquallVisualProfile(intensity, length, leadDistance, depth, baseHeight, thickness, darkness, phase, segments);
    }
}
