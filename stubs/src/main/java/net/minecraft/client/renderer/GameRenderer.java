// Stand-in for Minecraft 1.21.1: GameRenderer, the post effect slot (load/shutdown/current), the main camera and the built-in shaders
package net.minecraft.client.renderer;

import com.google.gson.JsonParseException;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameRenderer implements AutoCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(GameRenderer.class);
    /**
     * Built with no uniforms, so getUniform gives null for every name, unlike Minecraft's
     * position_color shader loaded from its JSON.
     */
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color", DefaultVertexFormat.POSITION_COLOR);

    private final Minecraft minecraft;
    private PostChain postEffect;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** As Minecraft: a chain that fails to load is logged and leaves no effect active. */
    public void loadEffect(ResourceLocation resourceLocation) {
        if (this.postEffect != null) {
            this.postEffect.close();
            this.postEffect = null;
        }
        try {
            // Only JSON is read here; Minecraft's chain also creates render targets.
            this.postEffect = new PostChain(resourceLocation);
            this.postEffect.resize(minecraft.getWindow().getWidth(), minecraft.getWindow().getHeight());
        } catch (IOException | JsonParseException | IllegalStateException e) {
            LOGGER.warn("Failed to load shader: {}", resourceLocation, e);
        }
    }

    public void shutdownEffect() {
        if (this.postEffect != null) {
            this.postEffect.close();
        }
        this.postEffect = null;
    }

    public PostChain currentEffect() {
        return this.postEffect;
    }

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR;
    }

    @Override
    public void close() {
        shutdownEffect();
    }
}
