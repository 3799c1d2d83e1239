// Stand-in for Minecraft 1.21.1: EffectInstance, a post pass program loaded from shaders/program/<name>.json with its uniforms
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;

import java.io.IOException;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Reads only the program's uniforms from its JSON and compiles nothing, unlike Minecraft; close
 * here frees nothing.
 */
public class EffectInstance implements AutoCloseable {
    private final Map<String, Uniform> uniforms;

    EffectInstance(String name) throws IOException {
        ResourceLocation id = ResourceLocation.parse(name);
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "shaders/program/" + id.getPath() + ".json");
        this.uniforms = ShaderJson.uniforms(ShaderJson.read(file));
    }

    public Uniform getUniform(String name) {
        return uniforms.get(name);
    }

    @Override
    public void close() {
    }
}
