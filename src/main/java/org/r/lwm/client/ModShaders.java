/*
 * Builds the mod's shader instances when the mod bus fires the shader registration event and
 * stores each one in a static field through its registration callback. The squall volume shader is
 * built only if its config option is on at that moment. The puddle shader's Time uniform is cached
 * so setPuddleWaterTime can update it each frame.
 */
package org.r.lwm.client;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.r.lwm.Config;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "lwm", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModShaders {
    /**
     * These stay null until registration has run, so the renderer must check them before use.
     */
    public static ShaderInstance volumetricSmokeShader;
    public static ShaderInstance squallVolumeShader;
    public static ShaderInstance puddleWaterShader;
    private static Uniform puddleWaterTimeUniform;

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("lwm", "volumetric_smoke"),
                DefaultVertexFormat.PARTICLE),
                shaderInstance -> volumetricSmokeShader = shaderInstance);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("lwm", "puddle_water"),
                DefaultVertexFormat.NEW_ENTITY),
                shaderInstance -> {
                    puddleWaterShader = shaderInstance;
                    // getUniform can return null when the shader declares no Time uniform, which
                    // is why the setter checks for it.
                    puddleWaterTimeUniform = shaderInstance.getUniform("Time");
                });

        // The config is read only during registration, so changing the option later takes effect
        // on the next shader reload.
        if (Config.enableSquallVolumeShader) {
            event.registerShader(new ShaderInstance(
                    event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("lwm", "squall_volume"),
                    DefaultVertexFormat.POSITION_COLOR),
                    shaderInstance -> squallVolumeShader = shaderInstance);
        } else {
            squallVolumeShader = null;
        }
    }

    /**
     * Does nothing until the puddle shader has registered and only if it provides a Time uniform.
     */
    public static void setPuddleWaterTime(float time) {
        if (puddleWaterTimeUniform != null) {
            puddleWaterTimeUniform.set(time);
        }
    }
}
