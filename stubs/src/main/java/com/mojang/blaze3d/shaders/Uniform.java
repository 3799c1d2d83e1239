// Stand-in for Minecraft 1.21.1: Uniform, keeps the values set on it so a run can read them
package com.mojang.blaze3d.shaders;

import java.util.Arrays;

import org.joml.Matrix4f;

public class Uniform extends AbstractUniform {
    private final String name;
    private final int count;
    private final float[] values;

    public Uniform(String name, int count) {
        this.name = name;
        this.count = count;
        this.values = new float[Math.max(1, count)];
    }

    public String getName() { return name; }
    public int getCount() { return count; }
    /** The current values (a copy). */
    public float[] getValues() { return Arrays.copyOf(values, values.length); }
    public float getFloat(int index) { return values[index]; }

    private void put(float... v) {
        System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length));
    }

    @Override public void set(float x) { put(x); }
    @Override public void set(float x, float y) { put(x, y); }
    @Override public void set(float x, float y, float z) { put(x, y, z); }
    @Override public void set(float x, float y, float z, float w) { put(x, y, z, w); }
    @Override public void set(int x) { put((float) x); }
    @Override public void set(float[] v) { put(v); }
    @Override public void set(Matrix4f m) { put(m.get(new float[16])); }
}
