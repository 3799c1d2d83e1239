package org.r.lwm.client;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.r.lwm.Config;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;

/**
 * Turns the VHS post effect on or off each client tick to follow the config flag.
 */
@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT)
public class VhsManager {
    private static final ResourceLocation VHS_EFFECT =
            ResourceLocation.parse("lwm:shaders/post/vhs.json");

    private static boolean wasEnabledInConfig = false;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is done outside a world, and the flag is not updated then either.
        if (mc.level == null || mc.gameRenderer == null) {
            return;
        }

        boolean isEnabledInConfig = Config.enableVhsShader;

        // The effect is loaded once, on the tick it is turned on.
        if (isEnabledInConfig && !wasEnabledInConfig) {
            // Load/Reload the effect if config is true
            mc.gameRenderer.loadEffect(VHS_EFFECT);
            wasEnabledInConfig = true;
        } else if (!isEnabledInConfig && wasEnabledInConfig) {
            // Config set to false, turn it off
            mc.gameRenderer.shutdownEffect();
            wasEnabledInConfig = false;
        }
    }
}
