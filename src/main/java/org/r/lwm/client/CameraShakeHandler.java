/*
 * Leans the client camera every frame from the player's movement input: strafing rolls the view,
 * and forward or back movement pitches it, both scaled by the configured intensity. The lean eases
 * toward its target through static fields kept between frames.
 */
package org.r.lwm.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.r.lwm.Config;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT)
public class CameraShakeHandler {

    /**
     * While paused these keep their last value rather than resetting.
     */
    private static float currentRoll = 0.0f;
    private static float currentPitch = 0.0f;

    @SubscribeEvent
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        final Minecraft mc = Minecraft.getInstance();
        final Player player = mc.player;

        if (player == null || mc.isPaused() || Config.cameraLeanIntensity <= 0.0f) {
            return;
        }

        float strafe = player.xxa; // Left/right movement
        float forward = player.zza; // Forward/backward movement

        // Calculate target lean angles
        float targetRoll = strafe * -3.0f * Config.cameraLeanIntensity;
        float targetPitch = forward * 2.0f * Config.cameraLeanIntensity;

        // Smoothly interpolate current lean towards the target
        currentRoll += (targetRoll - currentRoll) * 0.15f;
        // Each frame closes 15% of the gap. For example, full strafe at intensity 1 targets -3
        // degrees, and the first frame moves the roll from 0 to -0.45.
        currentPitch += (targetPitch - currentPitch) * 0.15f;

        event.setRoll(event.getRoll() + currentRoll);
        event.setPitch(event.getPitch() + currentPitch);
    }
}
