/*
 * Declares a second spec holding only client visual settings. apply() copies each one into
 * Config's static fields, narrowing doubles to float where Config stores floats. apply reads the
 * loaded spec values, so it belongs after this SPEC has loaded. Config.onLoad calls it when an
 * event for this SPEC arrives, including on reload.
 */
package org.r.lwm;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client settings (lwm-client.toml): lighting, VHS, neon radar, camera lean, smoke and squall
 * clouds. Config's load listener copies them into Config's static fields.
 */
public class ConfigTab {
    /**
     * As in Config, SPEC must stay below every define, since build() includes only the values
     * defined so far.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.BooleanValue ENABLE_CUSTOM_LIGHTING = BUILDER
            .comment("Custom lighting post effect")
            .define("enableCustomLighting", false);
    /**
     * Stored as double because the spec builder offers doubles, not floats. apply narrows it to
     * float. Default 1.0, range 0 to 4.
     */
    private static final ModConfigSpec.DoubleValue LIGHT_EXPOSURE = BUILDER
            .defineInRange("lightExposure", 1.0, 0.0, 4.0);
    private static final ModConfigSpec.DoubleValue LIGHT_SHAFT_INTENSITY = BUILDER
            .defineInRange("lightShaftIntensity", 0.5, 0.0, 4.0);
    private static final ModConfigSpec.DoubleValue LIGHT_SATURATION = BUILDER
            .defineInRange("lightSaturation", 1.0, 0.0, 4.0);
    /**
     * Default 0.0, so lens distortion starts at the bottom of its 0 to 1 range.
     */
    private static final ModConfigSpec.DoubleValue LENS_DISTORTION = BUILDER
            .defineInRange("lensDistortion", 0.0, 0.0, 1.0);
    /**
     * Default 0.5 for X and 0.8 for Y, each limited to 0 to 1.
     */
    private static final ModConfigSpec.DoubleValue LIGHT_POS_X = BUILDER
            .defineInRange("lightPosX", 0.5, 0.0, 1.0);
    private static final ModConfigSpec.DoubleValue LIGHT_POS_Y = BUILDER
            .defineInRange("lightPosY", 0.8, 0.0, 1.0);
    private static final ModConfigSpec.DoubleValue SHADOW_INTENSITY = BUILDER
            .defineInRange("shadowIntensity", 0.5, 0.0, 1.0);
    private static final ModConfigSpec.BooleanValue ENABLE_DYNAMIC_LIGHTING = BUILDER
            .comment("Held light sources light the view")
            .define("enableDynamicLighting", true);
    private static final ModConfigSpec.BooleanValue ENABLE_VHS_SHADER = BUILDER
            .define("enableVhsShader", false);
    private static final ModConfigSpec.BooleanValue ENABLE_NEON_RADAR = BUILDER
            .define("enableNeonRadar", false);
    /**
     * The minimum is 1.0, not 0, so neon intensity can never fall below its base level. Default
     * 1.5.
     */
    private static final ModConfigSpec.DoubleValue NEON_INTENSITY = BUILDER
            .defineInRange("neonIntensity", 1.5, 1.0, 4.0);
    private static final ModConfigSpec.DoubleValue CAMERA_LEAN_INTENSITY = BUILDER
            .comment("Camera lean while strafing; 0 turns it off")
            .defineInRange("cameraLeanIntensity", 1.0, 0.0, 4.0);
    private static final ModConfigSpec.BooleanValue ENABLE_VOLUMETRIC_SMOKE_REPLACEMENT = BUILDER
            .define("enableVolumetricSmokeReplacement", true);
    private static final ModConfigSpec.BooleanValue ENABLE_SQUALL_VOLUME_SHADER = BUILDER
            .define("enableSquallVolumeShader", true);
    private static final ModConfigSpec.BooleanValue OVERRIDE_PMWEATHER_SHELF_CLOUDS = BUILDER
            .define("overridePmWeatherShelfClouds", true);
    /**
     * Default 4 clouds, allowed from 1 to 64.
     */
    private static final ModConfigSpec.IntValue SQUALL_MAX_RENDERED_CLOUDS = BUILDER
            .defineInRange("squallMaxRenderedClouds", 4, 1, 64);
    /**
     * Default 1024, allowed from 256 to 8192. It stays a double because
     * Config.squallMaxRenderDistance is a double.
     */
    private static final ModConfigSpec.DoubleValue SQUALL_MAX_RENDER_DISTANCE = BUILDER
            .defineInRange("squallMaxRenderDistance", 1024.0, 256.0, 8192.0);

    /**
     * Config.onLoad matches this object by identity to recognise client config events.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Package-private and called only from Config.onLoad. Each line overwrites one Config field,
     * so a reload replaces every client value at once.
     */
    static void apply() {
        Config.enableCustomLighting = ENABLE_CUSTOM_LIGHTING.get();
        // floatValue() narrows the boxed Double. For example, 1.0 becomes 1.0f, and values in
        // these small ranges lose no visible precision.
        Config.lightExposure = LIGHT_EXPOSURE.get().floatValue();
        Config.lightShaftIntensity = LIGHT_SHAFT_INTENSITY.get().floatValue();
        Config.lightSaturation = LIGHT_SATURATION.get().floatValue();
        Config.lensDistortion = LENS_DISTORTION.get().floatValue();
        Config.lightPosX = LIGHT_POS_X.get().floatValue();
        Config.lightPosY = LIGHT_POS_Y.get().floatValue();
        Config.shadowIntensity = SHADOW_INTENSITY.get().floatValue();
        Config.enableDynamicLighting = ENABLE_DYNAMIC_LIGHTING.get();
        Config.enableVhsShader = ENABLE_VHS_SHADER.get();
        Config.enableNeonRadar = ENABLE_NEON_RADAR.get();
        Config.neonIntensity = NEON_INTENSITY.get().floatValue();
        Config.cameraLeanIntensity = CAMERA_LEAN_INTENSITY.get().floatValue();
        Config.enableVolumetricSmokeReplacement = ENABLE_VOLUMETRIC_SMOKE_REPLACEMENT.get();
        Config.enableSquallVolumeShader = ENABLE_SQUALL_VOLUME_SHADER.get();
        Config.overridePmWeatherShelfClouds = OVERRIDE_PMWEATHER_SHELF_CLOUDS.get();
        // The int and double settings are assigned without conversion, since their Config fields
        // have the same types.
        Config.squallMaxRenderedClouds = SQUALL_MAX_RENDERED_CLOUDS.get();
        Config.squallMaxRenderDistance = SQUALL_MAX_RENDER_DISTANCE.get();
    }
}
