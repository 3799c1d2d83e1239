/*
 * Each client tick, finds the highest light emission among block items held in either hand. When
 * dynamic lighting is enabled, neither the neon radar nor the VHS shader option is on, and that
 * emission is above zero, it loads a post-effect chain once and then pushes light uniforms into
 * every pass each tick. Otherwise it shuts down the effect it started. Static flags carry the
 * state between ticks.
 */
package org.r.lwm.client;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.r.lwm.Config;
import org.slf4j.Logger;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT)
public class DynamicLightManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation DYNAMIC_LIGHT_SHADER =
            ResourceLocation.parse("lwm:shaders/post/dynamic_light.json");

    /**
     * True only while this class has a post effect loaded. disableDynamicEffect relies on it so it
     * shuts down only its own effect.
     */
    private static boolean dynamicEffectActive = false;
    /**
     * Once set, the shader is never tried again, because nothing in this class clears the flag.
     */
    private static boolean loadFailed = false;
    private static Field passesField;

    static {
        try {
            // The passes list of PostChain is read through reflection. If the field is not found,
            // it stays null and updateUniforms returns without touching any pass.
            passesField = PostChain.class.getDeclaredField("passes");
            passesField.setAccessible(true);
        } catch (NoSuchFieldException ignored) {
            passesField = null;
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;

        // With no player, world or renderer there is nothing to light, so any running effect is
        // shut down.
        if (player == null || mc.level == null || mc.gameRenderer == null) {
            disableDynamicEffect(mc);
            return;
        }

        // A torch in the main hand (emission 14) and an empty offhand give 14. Items that are not
        // blocks count as 0.
        int lightLevel = Math.max(lightEmission(player.getMainHandItem()), lightEmission(player.getOffhandItem()));
        // While either of these other post effects is enabled, this effect stays off.
        boolean blockedByOtherPost = Config.enableNeonRadar || Config.enableVhsShader;
        boolean shouldUseDynamicLight = Config.enableDynamicLighting && !blockedByOtherPost && lightLevel > 0;

        if (!shouldUseDynamicLight) {
            disableDynamicEffect(mc);
            return;
        }

        // Loaded only on the first qualifying tick; later ticks just refresh the uniforms.
        if (!dynamicEffectActive && !loadFailed) {
            try {
                mc.gameRenderer.loadEffect(DYNAMIC_LIGHT_SHADER);
                dynamicEffectActive = true;
            } catch (RuntimeException exception) {
                loadFailed = true;
                if (Config.enableDebugLogging) {
                    LOGGER.warn("Failed to load LWM dynamic light shader", exception);
                }
                // A failed load skips the uniform update for this tick, and loadFailed blocks
                // every later attempt.
                return;
            }
        }

        updateUniforms(mc, lightLevel);
    }

    public static boolean isDynamicLightActive() {
        return dynamicEffectActive;
    }

    private static void disableDynamicEffect(Minecraft mc) {
        if (dynamicEffectActive && mc.gameRenderer != null) {
            mc.gameRenderer.shutdownEffect();
        }
        dynamicEffectActive = false;
    }

    private static int lightEmission(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        if (stack.getItem() instanceof BlockItem blockItem) {
            return blockItem.getBlock().defaultBlockState().getLightEmission();
        }
        return 0;
    }

    private static void updateUniforms(Minecraft mc, int lightLevel) {
        PostChain currentChain = mc.gameRenderer.currentEffect();
        if (currentChain == null || passesField == null) return;

        // Light level 14 gives strength 0.933 and radius 5.5 + 9.8 = 15.3. Warmth is 1.0 only for
        // levels 14 and 15, otherwise 0.72.
        float strength = Math.max(0.0f, Math.min(1.0f, lightLevel / 15.0f));
        float warmth = lightLevel >= 14 ? 1.0f : 0.72f;
        float radius = 5.5f + strength * 10.5f;
        float time = mc.level == null ? 0.0f : mc.level.getGameTime();

        try {
            @SuppressWarnings("unchecked")
            List<PostPass> passes = (List<PostPass>) passesField.get(currentChain);
            // Every pass gets the same four values. set skips any uniform a pass's shader does not
            // declare.
            for (PostPass pass : passes) {
                set(pass, "Time", time);
                set(pass, "LightStrength", strength);
                set(pass, "LightWarmth", warmth);
                set(pass, "LightRadius", radius);
            }
        } catch (IllegalAccessException ignored) {
        }
    }

    private static void set(PostPass pass, String uniformName, float value) {
        if (pass.getEffect().getUniform(uniformName) != null) {
            pass.getEffect().getUniform(uniformName).set(value);
        }
    }
}
