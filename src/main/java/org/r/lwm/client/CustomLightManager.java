/*
 * Loads and unloads a custom post-processing shader each client tick according to config, and
 * pushes config values into its uniforms while it runs. A static flag records whether this class
 * currently has the effect loaded, so shutdownEffect is only called for an effect it started. The
 * neon radar and VHS shader settings, as well as active dynamic lighting, take priority and keep
 * it off. Uniforms are reached through PostChain's passes list, whose field is looked up by
 * reflection once at class load.
 */
package org.r.lwm.client;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.r.lwm.Config;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT)
public class CustomLightManager {
    private static final ResourceLocation LIGHT_SHADER = ResourceLocation.parse("lwm:shaders/post/custom_light.json");
    /**
     * Becomes true only after a successful loadEffect here, and is cleared whenever the effect is
     * shut down or yielded.
     */
    private static boolean wasEnabledInConfig = false;
    private static Field passesField;

    static {
        try {
            // Reflect into PostChain to get the internal list of PostPasses
            passesField = PostChain.class.getDeclaredField("passes");
            passesField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            System.err.println("[LWM] Failed to reflect into PostChain.passes for Custom Light Manager!");
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.gameRenderer == null) return;

        boolean isEnabledInConfig = Config.enableCustomLighting;

        // Turn off custom light if Custom Neon Radar or VHS Shader is enabled to prevent conflicts
        if (Config.enableNeonRadar || Config.enableVhsShader) {
            // Shuts the renderer effect down only if this class loaded it.
            if (wasEnabledInConfig) {
                mc.gameRenderer.shutdownEffect();
                wasEnabledInConfig = false;
            }
            return;
        }

        // Stay off while dynamic lighting is active
        if (DynamicLightManager.isDynamicLightActive()) {
            // The flag is cleared without shutting anything down, so once dynamic lighting ends
            // the shader is loaded again on the next tick.
            wasEnabledInConfig = false;
            return;
        }

        if (isEnabledInConfig) {
            // Loads only on the tick the effect turns on, so the chain is not rebuilt every tick.
            if (!wasEnabledInConfig) {
                try {
                    mc.gameRenderer.loadEffect(LIGHT_SHADER);
                    wasEnabledInConfig = true;
                } catch (RuntimeException ignored) {
                    // Shader failed to load; try again next tick
                    wasEnabledInConfig = false;
                    return;
                }
            }

            // Update uniforms on every tick
            PostChain currentChain = mc.gameRenderer.currentEffect();
            // Reads whichever effect is current; this step is skipped when the reflected field was
            // not found.
            if (currentChain != null && passesField != null) {
                try {
                    @SuppressWarnings("unchecked")
                    List<PostPass> passes = (List<PostPass>) passesField.get(currentChain);
                    for (PostPass pass : passes) {
                        // Each uniform is set only in passes whose shader declares it, so a pass
                        // may declare any subset of these names.
                        if (pass.getEffect().getUniform("Exposure") != null) {
                            pass.getEffect().getUniform("Exposure").set(Config.lightExposure);
                        }
                        if (pass.getEffect().getUniform("ShaftIntensity") != null) {
                            pass.getEffect().getUniform("ShaftIntensity").set(Config.lightShaftIntensity);
                        }
                        if (pass.getEffect().getUniform("Saturation") != null) {
                            pass.getEffect().getUniform("Saturation").set(Config.lightSaturation);
                        }
                        if (pass.getEffect().getUniform("Distortion") != null) {
                            pass.getEffect().getUniform("Distortion").set(Config.lensDistortion);
                        }
                        if (pass.getEffect().getUniform("LightPos") != null) {
                            pass.getEffect().getUniform("LightPos").set(Config.lightPosX, Config.lightPosY);
                        }
                        if (pass.getEffect().getUniform("ShadowIntensity") != null) {
                            pass.getEffect().getUniform("ShadowIntensity").set(Config.shadowIntensity);
                        }
                        if (pass.getEffect().getUniform("Time") != null) {
                            // Time is the level's game time in ticks, cast to float.
                            pass.getEffect().getUniform("Time").set((float)mc.level.getGameTime());
                        }
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        } else {
            // With the setting off, the effect is shut down once, on the first tick after the
            // change.
            if (!isEnabledInConfig && wasEnabledInConfig) {
                mc.gameRenderer.shutdownEffect();
                wasEnabledInConfig = false;
            }
        }
    }
}
