// Stand-in for Minecraft 1.21.1: PostChain, a post effect read from its JSON (targets, passes, pass uniforms); nothing is drawn
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Parses targets, passes and pass uniforms but reads no auxtargets, makes no render targets and
 * draws nothing, unlike Minecraft.
 */
public class PostChain implements AutoCloseable {
    private static final String MAIN_TARGET = "minecraft:main";
    private final List<PostPass> passes = new ArrayList<>();
    private final String name;

    PostChain(ResourceLocation location) throws IOException {
        this.name = location.toString();
        JsonObject json = ShaderJson.read(location);
        Set<String> targets = new HashSet<>();
        targets.add(MAIN_TARGET);
        if (json.has("targets")) {
            for (JsonElement target : json.getAsJsonArray("targets")) {
                targets.add(target.isJsonObject() ? target.getAsJsonObject().get("name").getAsString() : target.getAsString());
            }
        }
        if (json.has("passes")) {
            for (JsonElement element : json.getAsJsonArray("passes")) {
                parsePass(element.getAsJsonObject(), targets);
            }
        }
    }

    private void parsePass(JsonObject pass, Set<String> targets) throws IOException {
        String program = pass.get("name").getAsString();
        String in = pass.get("intarget").getAsString();
        String out = pass.get("outtarget").getAsString();
        // A plain IOException here, where Minecraft throws its IOException subclass
        // ChainedJsonException.
        if (!targets.contains(in)) throw new IOException("Input target '" + in + "' does not exist");
        if (!targets.contains(out)) throw new IOException("Output target '" + out + "' does not exist");
        PostPass postPass = new PostPass(new EffectInstance(program), in, out);
        passes.add(postPass);
        if (pass.has("uniforms")) {
            for (JsonElement element : pass.getAsJsonArray("uniforms")) {
                JsonObject object = element.getAsJsonObject();
                String uniformName = object.get("name").getAsString();
                Uniform uniform = postPass.getEffect().getUniform(uniformName);
                if (uniform == null) {
                    throw new IOException("Uniform '" + uniformName + "' does not exist");
                }
                float[] values = new float[object.getAsJsonArray("values").size()];
                for (int i = 0; i < values.length; i++) values[i] = object.getAsJsonArray("values").get(i).getAsFloat();
                uniform.set(values);
            }
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Does nothing, where Minecraft resizes the chain's targets.
     */
    public void resize(int width, int height) {
    }

    @Override
    public void close() {
        for (PostPass pass : passes) pass.close();
        passes.clear();
    }
}
