// Stand-in for Minecraft 1.21.1: ShaderInstance, a core shader loaded from shaders/core/<name>.json keeping its uniform values
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final Map<String, Uniform> uniforms;

    /** NeoForge's constructor: reads assets/<namespace>/shaders/core/<path>.json (from the classpath here). */
    public ShaderInstance(ResourceProvider resourceProvider, ResourceLocation shaderLocation, VertexFormat vertexFormat) throws IOException {
        this.name = shaderLocation.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) ? shaderLocation.getPath() : shaderLocation.toString();
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(shaderLocation.getNamespace(), "shaders/core/" + shaderLocation.getPath() + ".json");
        this.uniforms = ShaderJson.uniforms(ShaderJson.read(file));
    }

    /** A built-in vanilla shader (no JSON in the stand-in). */
    ShaderInstance(String name, VertexFormat vertexFormat) {
        this.name = name;
        this.uniforms = new LinkedHashMap<>();
    }

    public String getName() {
        return name;
    }

    public Uniform getUniform(String name) {
        return uniforms.get(name);
    }

    @Override
    public void close() {
    }
}
