// Stand-in for Minecraft 1.21.1: AbstractUniform, a uniform that ignores what is set (safeGetUniform's dummy)
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
    public void set(float x) {}
    public void set(float x, float y) {}
    public void set(float[] values) {}
}
