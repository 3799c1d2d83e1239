// Stand-in for Minecraft 1.21.1: RenderSystem, state setters that do nothing
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}
    public static void depthMask(boolean flag) {}
    public static void enableCull() {}
    public static void disableCull() {}

    /**
     * Ignores the supplier, whereas Minecraft makes it the active shader.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) {
    }
}
