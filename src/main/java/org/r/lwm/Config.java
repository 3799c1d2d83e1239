/*
 * Declares the common config spec (radar size, range and cooldown, puddles, flooding, storm surge,
 * emergency alerts, debug logging) and keeps a public static mirror field for each value. It also
 * holds mirror fields for the client visuals that ConfigTab defines. The mod-bus listener onLoad
 * checks which spec an event belongs to. The client spec is handed to ConfigTab.apply, and this
 * class's spec has each value unboxed into its field. Other code reads the mirrors, so it only
 * sees new values after a load or reload event has run.
 */
package org.r.lwm;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common settings. The spec values are copied into the static fields when the config loads, so
 * game code reads plain fields. The client-only visual settings live in ConfigTab and are copied
 * into the same fields.
 */
@EventBusSubscriber(modid = Lwm.MODID, bus = EventBusSubscriber.Bus.MOD)
public class Config {
    /**
     * Each define call below appends to this builder in order. SPEC is built only after all of
     * them because static fields initialise top to bottom, and build() takes only the values
     * defined so far.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Default 64 per side, allowed from 16 to 512.
     */
    private static final ModConfigSpec.IntValue RADAR_RESOLUTION = BUILDER
            .comment("Radar map resolution in pixels per side")
            .defineInRange("radarResolution", 64, 16, 512);
    /**
     * Default 40 ticks (two seconds at 20 ticks per second), allowed from 1 to 1200.
     */
    private static final ModConfigSpec.IntValue RADAR_SCAN_COOLDOWN_TICKS = BUILDER
            .defineInRange("radarScanCooldownTicks", 40, 1, 1200);
    /**
     * Default 256, allowed from 16 to 4096. The three tier bonuses below default to 64, 128 and
     * 256 and may be 0.
     */
    private static final ModConfigSpec.IntValue RADAR_BASE_RANGE = BUILDER
            .defineInRange("radarBaseRange", 256, 16, 4096);
    private static final ModConfigSpec.IntValue RADAR_T1_BONUS = BUILDER
            .defineInRange("radarT1Bonus", 64, 0, 4096);
    private static final ModConfigSpec.IntValue RADAR_T2_BONUS = BUILDER
            .defineInRange("radarT2Bonus", 128, 0, 4096);
    private static final ModConfigSpec.IntValue RADAR_T3_BONUS = BUILDER
            .defineInRange("radarT3Bonus", 256, 0, 4096);
    private static final ModConfigSpec.IntValue STORM_SCANNER_RADIUS = BUILDER
            .defineInRange("stormScannerRadius", 96, 16, 1024);

    private static final ModConfigSpec.BooleanValue ENABLE_PUDDLES = BUILDER
            .comment("Rain, floods, cyclones and radar returns place puddles")
            .define("enablePuddles", true);
    /**
     * Default 20.0, with a floor of 1.0, so this value is never zero.
     */
    private static final ModConfigSpec.DoubleValue PUDDLE_SPAWN_CHANCE = BUILDER
            .defineInRange("puddleSpawnChance", 20.0, 1.0, 10000.0);
    private static final ModConfigSpec.DoubleValue PUDDLE_ABSORPTION_RATE = BUILDER
            .defineInRange("puddleAbsorptionRate", 1.0, 0.0, 4.0);
    private static final ModConfigSpec.BooleanValue ENABLE_FLOODING = BUILDER
            .define("enableFlooding", true);
    /**
     * Default 8, allowed from 1 to 16.
     */
    private static final ModConfigSpec.IntValue FLOOD_MAX_PUDDLE_LAYERS = BUILDER
            .defineInRange("floodMaxPuddleLayers", 8, 1, 16);
    private static final ModConfigSpec.BooleanValue HURRICANES_SPAWN_PUDDLES = BUILDER
            .define("hurricanesSpawnPuddles", true);
    private static final ModConfigSpec.DoubleValue HURRICANE_PUDDLE_CHANCE = BUILDER
            .defineInRange("hurricanePuddleChance", 1.0, 0.0, 4.0);
    private static final ModConfigSpec.BooleanValue ENABLE_STORM_SURGE = BUILDER
            .define("enableStormSurge", true);
    /**
     * Default 24, allowed from 1 to 256. The coast radius below also defaults to 24, within 4 to
     * 128.
     */
    private static final ModConfigSpec.IntValue STORM_SURGE_SAMPLES = BUILDER
            .defineInRange("stormSurgeSamples", 24, 1, 256);
    private static final ModConfigSpec.IntValue STORM_SURGE_COAST_RADIUS = BUILDER
            .defineInRange("stormSurgeCoastRadius", 24, 4, 128);
    private static final ModConfigSpec.DoubleValue STORM_SURGE_STRENGTH = BUILDER
            .defineInRange("stormSurgeStrength", 1.0, 0.0, 4.0);

    private static final ModConfigSpec.BooleanValue ENABLE_EAS_SYSTEM = BUILDER
            .comment("Emergency alerts from the linked radar")
            .define("enableEasSystem", true);
    /**
     * Default 40 ticks, with a 10-tick minimum. The alert cooldown below defaults to 1200 ticks
     * and can be set from 100 to 72000.
     */
    private static final ModConfigSpec.IntValue EAS_SCAN_INTERVAL_TICKS = BUILDER
            .defineInRange("easScanIntervalTicks", 40, 10, 1200);
    private static final ModConfigSpec.IntValue EAS_ALERT_COOLDOWN_TICKS = BUILDER
            .defineInRange("easAlertCooldownTicks", 1200, 100, 72000);

    private static final ModConfigSpec.BooleanValue ENABLE_DEBUG_LOGGING = BUILDER
            .define("enableDebugLogging", false);

    /**
     * The spec the mod registers, and the one onLoad compares events against by identity.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * These hold Java defaults (0, 0.0, false) until onLoad runs for SPEC. Code that reads them
     * earlier sees those zeros, not the spec defaults.
     */
    public static int radarResolution;
    public static int radarScanCooldownTicks;
    public static int radarBaseRange;
    public static int radarT1Bonus;
    public static int radarT2Bonus;
    public static int radarT3Bonus;
    public static int stormScannerRadius;
    public static boolean enablePuddles;
    public static double puddleSpawnChance;
    public static double puddleAbsorptionRate;
    public static boolean enableFlooding;
    public static int floodMaxPuddleLayers;
    public static boolean hurricanesSpawnPuddles;
    public static double hurricanePuddleChance;
    public static boolean enableStormSurge;
    public static int stormSurgeSamples;
    public static int stormSurgeCoastRadius;
    public static double stormSurgeStrength;
    public static boolean enableEasSystem;
    public static int easScanIntervalTicks;
    public static int easAlertCooldownTicks;
    public static boolean enableDebugLogging;

    // Client-only visual settings, filled from ConfigTab.
    public static boolean enableCustomLighting;
    public static float lightExposure;
    public static float lightShaftIntensity;
    public static float lightSaturation;
    public static float lensDistortion;
    public static float lightPosX;
    public static float lightPosY;
    public static float shadowIntensity;
    public static boolean enableDynamicLighting;
    public static boolean enableVhsShader;
    public static boolean enableNeonRadar;
    public static float neonIntensity;
    public static float cameraLeanIntensity;
    public static boolean enableVolumetricSmokeReplacement;
    public static boolean enableSquallVolumeShader;
    public static boolean overridePmWeatherShelfClouds;
    public static int squallMaxRenderedClouds;
    public static double squallMaxRenderDistance;

    /**
     * Subscribed to the base ModConfigEvent, so it fires on both the first load and every reload
     * of any config this mod registers.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // The client spec is routed here because ConfigTab has no listener of its own. The return
        // keeps the common copy below from running for a client event.
        if (event.getConfig().getSpec() == ConfigTab.SPEC) {
            ConfigTab.apply();
            return;
        }
        // Events for any other spec leave the common fields untouched.
        if (event.getConfig().getSpec() != SPEC) return;
        // Each get() reads the currently loaded value. The fields are assigned one at a time, so
        // another thread could briefly see a mix of old and new values.
        radarResolution = RADAR_RESOLUTION.get();
        radarScanCooldownTicks = RADAR_SCAN_COOLDOWN_TICKS.get();
        radarBaseRange = RADAR_BASE_RANGE.get();
        radarT1Bonus = RADAR_T1_BONUS.get();
        radarT2Bonus = RADAR_T2_BONUS.get();
        radarT3Bonus = RADAR_T3_BONUS.get();
        stormScannerRadius = STORM_SCANNER_RADIUS.get();
        enablePuddles = ENABLE_PUDDLES.get();
        puddleSpawnChance = PUDDLE_SPAWN_CHANCE.get();
        puddleAbsorptionRate = PUDDLE_ABSORPTION_RATE.get();
        enableFlooding = ENABLE_FLOODING.get();
        floodMaxPuddleLayers = FLOOD_MAX_PUDDLE_LAYERS.get();
        hurricanesSpawnPuddles = HURRICANES_SPAWN_PUDDLES.get();
        hurricanePuddleChance = HURRICANE_PUDDLE_CHANCE.get();
        enableStormSurge = ENABLE_STORM_SURGE.get();
        stormSurgeSamples = STORM_SURGE_SAMPLES.get();
        stormSurgeCoastRadius = STORM_SURGE_COAST_RADIUS.get();
        stormSurgeStrength = STORM_SURGE_STRENGTH.get();
        enableEasSystem = ENABLE_EAS_SYSTEM.get();
        easScanIntervalTicks = EAS_SCAN_INTERVAL_TICKS.get();
        easAlertCooldownTicks = EAS_ALERT_COOLDOWN_TICKS.get();
        enableDebugLogging = ENABLE_DEBUG_LOGGING.get();
    }
}
