// Stand-in for Minecraft 1.21.1: reads shader/post JSON from assets/<namespace>/<path> on the classpath (the resource manager's part)
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

final class ShaderJson {
    private ShaderJson() {
    }

    static JsonObject read(ResourceLocation file) throws IOException {
        String path = "assets/" + file.getNamespace() + "/" + file.getPath();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ShaderJson.class.getClassLoader();
        // Only the classpath is searched; Minecraft's resource manager also reads resource packs.
        InputStream in = loader.getResourceAsStream(path);
        if (in == null) {
            throw new FileNotFoundException(file.toString());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The "uniforms" array of a program/core shader JSON, with their default values. */
    static Map<String, Uniform> uniforms(JsonObject json) {
        Map<String, Uniform> uniforms = new LinkedHashMap<>();
        if (json.has("uniforms")) {
            for (JsonElement element : json.getAsJsonArray("uniforms")) {
                JsonObject object = element.getAsJsonObject();
                String name = object.get("name").getAsString();
                // Count defaults to 1 and the type field is never read; Minecraft reads both as
                // required and checks the values against count.
                int count = object.has("count") ? object.get("count").getAsInt() : 1;
                Uniform uniform = new Uniform(name, count);
                if (object.has("values")) {
                    JsonArray values = object.getAsJsonArray("values");
                    float[] v = new float[values.size()];
                    for (int i = 0; i < v.length; i++) v[i] = values.get(i).getAsFloat();
                    uniform.set(v);
                }
                uniforms.put(name, uniform);
            }
        }
        return uniforms;
    }
}
