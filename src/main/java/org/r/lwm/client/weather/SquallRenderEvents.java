/*
 * Draws shelf clouds for nearby squall storms on the client once vanilla weather has rendered, and
 * reports whether a camera position lies inside a visible squall. Both paths filter storms the
 * same way. They keep squalls that have a position and lie within a per-storm visual radius. They
 * score each one from 0 to 1 by distance, stage, rain, width and speed, and pass that score to
 * SquallVisualSystem.buildProfile; a profile intensity above 0.01 counts as visible. The render
 * path draws nearest first and stops at the configured cap.
 */
package org.r.lwm.client.weather;

import dev.protomanly.pmweather.weather.Storm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.r.lwm.Config;
import org.r.lwm.PmWeatherCompat;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT)
public final class SquallRenderEvents {
    /**
     * Lower bound for a storm's visual radius, so narrow or zero-width squalls still fade in over
     * 1600 blocks unless the configured render distance is smaller.
     */
    private static final double MIN_VISUAL_RADIUS = 1600.0D;

    private SquallRenderEvents() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) {
            return;
        }
        // Shelf clouds are drawn here only when both the volume shader and the shelf-cloud
        // override are enabled.
        if (!Config.enableSquallVolumeShader || !Config.overridePmWeatherShelfClouds) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            return;
        }

        Camera camera = event.getCamera();
        double camX = camera.getPosition().x;
        double camY = camera.getPosition().y;
        double camZ = camera.getPosition().z;
        Vec3 cameraPos = camera.getPosition();

        List<Storm> visibleSqualls = new ArrayList<>();
        for (Storm storm : PmWeatherCompat.storms(mc.level)) {
            if (!PmWeatherCompat.hasPosition(storm) || !PmWeatherCompat.isSquall(storm)) {
                continue;
            }

            double distanceToStorm = cameraPos.distanceTo(storm.position);
            double visualRadius = getVisualRadius(storm);
            // Storms at or beyond their radius are dropped; at exactly the radius the distance
            // falloff would be zero anyway.
            if (distanceToStorm >= visualRadius) {
                continue;
            }

            visibleSqualls.add(storm);
        }

        // Nearest first, so the cap below keeps the closest squalls; distances are recomputed in
        // each comparison.
        visibleSqualls.sort(Comparator.comparingDouble(storm -> cameraPos.distanceTo(storm.position)));

        int rendered = 0;
        // Clamped to at least one, so a zero or negative setting still draws the nearest squall
        // whose profile passes.
        int maxRendered = Math.max(1, Config.squallMaxRenderedClouds);
        for (Storm storm : visibleSqualls) {
            double distanceToStorm = cameraPos.distanceTo(storm.position);
            double visualRadius = getVisualRadius(storm);
            float stormIntensity = stormIntensity(storm, distanceToStorm, visualRadius);
            SquallVisualSystem.SquallVisualProfile profile = SquallVisualSystem.buildProfile(
                    stormIntensity,
                    storm.stage,
                    distanceToStorm,
                    visualRadius,
                    storm.width,
                    Util.getMillis()
            );
            // Written as a negation so a NaN intensity is skipped as well as a faint one.
            if (!(profile.intensity > 0.01F)) {
                continue;
            }

            // A storm with no velocity is treated as still before the wind is added.
            double velocityX = storm.velocity != null ? storm.velocity.x : 0.0D;
            double velocityZ = storm.velocity != null ? storm.velocity.z : 0.0D;
            Vec3 ambientWind = PmWeatherCompat.wind(BlockPos.containing(storm.position), mc.level);
            // Adds 35% of the ambient wind at the storm's block to its drift, e.g. storm x
            // velocity 2.0 plus wind x 4.0 gives 3.4.
            velocityX += ambientWind.x * 0.35D;
            velocityZ += ambientWind.z * 0.35D;
            ShelfCloudRenderer.renderShelfCloud(
                    event.getPoseStack(),
                    camX,
                    camY,
                    camZ,
                    storm.position.x,
                    storm.position.y,
                    storm.position.z,
                    velocityX,
                    velocityZ,
                    profile
            );
            rendered++;
            // Only clouds actually drawn count toward the cap; faint profiles skipped above do
            // not.
            if (rendered >= maxRendered) {
                return;
            }
        }
    }

    /**
     * Returns true at the first squall within its radius whose profile intensity exceeds 0.01.
     * Unlike rendering, it checks only the shader toggle, not the override, and does not sort.
     */
    public static boolean isPlayerInSquall(ClientLevel level, double camX, double camY, double camZ) {
        if (!Config.enableSquallVolumeShader) {
            return false;
        }

        Vec3 camPos = new Vec3(camX, camY, camZ);
        for (Storm storm : PmWeatherCompat.storms(level)) {
            if (!PmWeatherCompat.hasPosition(storm) || !PmWeatherCompat.isSquall(storm)) {
                continue;
            }

            double distanceToStorm = camPos.distanceTo(storm.position);
            double visualRadius = getVisualRadius(storm);
            if (distanceToStorm >= visualRadius) {
                continue;
            }

            float stormIntensity = stormIntensity(storm, distanceToStorm, visualRadius);
            SquallVisualSystem.SquallVisualProfile profile = SquallVisualSystem.buildProfile(
                    stormIntensity,
                    storm.stage,
                    distanceToStorm,
                    visualRadius,
                    storm.width,
                    Util.getMillis()
            );
            if (profile.intensity > 0.01F) {
                return true;
            }
        }
        return false;
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Example: distance 400 at radius 1600 gives falloff 0.75; stage 2 gives 0.75, rain 0.5 adds
     * 0.12, width 1100 adds 0.06, speed 2.5 adds 0.05; 0.98 × 0.75 = 0.735. Stage 0 would give
     * 0.25, which the floor raises to 0.35.
     */
    private static float stormIntensity(Storm storm, double distanceToStorm, double visualRadius) {
        float distanceFalloff = (float) (1.0D - (distanceToStorm / Math.max(1.0D, visualRadius)));
        float stageFactor = Math.max(0.35F, (storm.stage + 1) / 4.0F);
        float rainFactor = clamp01(storm.rainIntensity);
        float widthFactor = clamp01((float) (storm.width / 2200.0D));
        float speedFactor = storm.velocity == null ? 0.0F : clamp01((float) (storm.velocity.length() / 5.0D));
        return clamp01(distanceFalloff * (stageFactor + rainFactor * 0.24F + widthFactor * 0.12F + speedFactor * 0.10F));
    }

    /**
     * Storm width, or 0 when not positive, is raised to at least 1600 and then capped by the
     * configured distance, which is itself at least 256. For example, width 2400 with config 2000
     * gives 2000, and width 500 with config 3000 gives 1600.
     */
    private static double getVisualRadius(Storm storm) {
        double configured = Math.max(256.0D, Config.squallMaxRenderDistance);
        double stormRadius = Math.max(storm.width > 0.0F ? storm.width : 0.0D, MIN_VISUAL_RADIUS);
        return Math.min(stormRadius, configured);
    }
}
