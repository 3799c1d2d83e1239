// Stand-in for Minecraft 1.21.1: Uniform, keeps the values set on it so a run can read them
package com.mojang.blaze3d.shaders;

import java.util.Arrays;

public class Uniform extends AbstractUniform {
    private final float[] values;

    public Uniform(String name, int count) {
        this.values = new float[Math.max(1, count)];
    }

    /** The current values (a copy). */
    public float[] getValues() { return Arrays.copyOf(values, values.length); }

    /**
     * Kept only; never uploaded to GPU.
     */
    private void put(float... v) {
        System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length));
    }

    @Override public void set(float x) { put(x); }
    @Override public void set(float x, float y) { put(x, y); }
    @Override public void set(float[] v) { put(v); }
}
