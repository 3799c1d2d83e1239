// Stand-in for Minecraft 1.21.1: EffectInstance, a post pass program loaded from shaders/program/<name>.json with its uniforms
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.IOException;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class EffectInstance implements AutoCloseable {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
    private final String name;
    private final Map<String, Uniform> uniforms;

    EffectInstance(String name) throws IOException {
        this.name = name;
        ResourceLocation id = ResourceLocation.parse(name);
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "shaders/program/" + id.getPath() + ".json");
        this.uniforms = ShaderJson.uniforms(ShaderJson.read(file));
    }

    public String getName() {
        return name;
    }

    public Uniform getUniform(String name) {
        return uniforms.get(name);
    }

    public AbstractUniform safeGetUniform(String name) {
        Uniform uniform = getUniform(name);
        return uniform == null ? DUMMY_UNIFORM : uniform;
    }

    @Override
    public void close() {
    }
}
