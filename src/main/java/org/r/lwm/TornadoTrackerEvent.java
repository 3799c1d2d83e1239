/*
 * Mirrors a linked weather radar's reflectivity and velocity maps into static fields, keeps a
 * rolling history of them, and polls a linked weather station for surface readings and five daily
 * risk strings. Each level tick event first reapplies cached links and drops a radar or station
 * link whose block no longer matches. Every fifth tick event it then copies the radar's maps by
 * reflection. On the client, every twentieth tick event it also appends a history frame and
 * refreshes the station values. All of this state is static and shared by every level and by both
 * client and server; the two history lists are changed only while holding the lock on REF_HISTORY.
 */
package org.r.lwm;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "lwm")
public class TornadoTrackerEvent {

    // --- GLOBAL MEMORY ---
    public static BlockPos LINKED_RADAR = null;
    public static BlockPos LINKED_STATION = null;
    /**
     * Set to the radar position after each successful field read, and cleared together with the
     * radar link.
     */
    public static BlockPos LAST_SCAN_POS = null;

    /**
     * A null dimension makes isRadarLevel or isStationLevel accept every level, so the link is
     * then checked in whichever level ticks.
     */
    public static net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> LINKED_RADAR_DIMENSION = null;
    public static net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> LINKED_STATION_DIMENSION = null;

    /**
     * Both maps are replaced by fresh copies rather than mutated, so a reader holding the old
     * reference still sees a whole frame. A map is replaced only when the radar's map is
     * non-empty, so an empty scan keeps the previous frame.
     */
    public static volatile Map<Long, Float> REFLECTIVITY_MAP = new ConcurrentHashMap<>();
    public static volatile Map<Long, Float> VELOCITY_MAP = new ConcurrentHashMap<>();

    /**
     * Oldest frame first. Both lists gain and lose an entry in the same locked step, so index i in
     * each belongs to the same snapshot; readers should lock REF_HISTORY too.
     */
    public static final LinkedList<Map<Long, Float>> REF_HISTORY = new LinkedList<>();
    public static final LinkedList<Map<Long, Float>> VEL_HISTORY = new LinkedList<>();
    public static final int MAX_HISTORY_FRAMES = 60;
    /**
     * RADAR_RESOLUTION is overwritten on each radar read from readClientRadarResolution.
     * RADAR_SIM_SIZE is set to 2048 or 8192 depending on the radar's range upgrade.
     */
    public static int RADAR_RESOLUTION = 64;
    public static float RADAR_SIM_SIZE = 2048.0f;

    /**
     * Both timers are static and count tick events from every level, so with several levels
     * ticking they advance once per level per game tick.
     */
    private static int updateTimer = 0;
    private static int historyTimer = 0;
    /**
     * The value -1 means no award yet on that side.
     */
    private static long lastClientResearchAwardTick = -1L;
    private static long lastServerResearchAwardTick = -1L;
    /**
     * Keyed by the radar's concrete class; a record component is null when that class and its
     * superclasses lack the field.
     */
    private static final Map<Class<?>, RadarFields> RADAR_FIELD_CACHE = new ConcurrentHashMap<>();
    /**
     * The flag is set only after the field lookup finishes, and it is volatile, so another thread
     * that sees true also sees the final field value.
     */
    private static volatile boolean clientRadarResolutionFieldInitialized = false;
    private static volatile java.lang.reflect.Field clientRadarResolutionField = null;

    /**
     * Returns a HashMap copy of the radar's reflectivity map, so the caller is unaffected by later
     * radar updates. It returns the immutable empty map when the level or position is null, the
     * chunk is not loaded, the block is not a weather radar, the class has no such field, the
     * value is not a non-empty map, or reflection fails.
     */
    public static Map<Long, Float> snapshotReflectivity(net.minecraft.world.level.Level level, BlockPos radarPos) {
        if (level == null || radarPos == null || !level.isLoaded(radarPos)) {
            return Map.of();
        }

        net.minecraft.world.level.block.entity.BlockEntity radar = level.getBlockEntity(radarPos);
        if (radar == null || !RadarLinkHelper.isWeatherRadar(level, radarPos)) {
            return Map.of();
        }

        try {
            RadarFields fields = getRadarFields(radar.getClass());
            if (fields.reflectivityMap() == null) {
                return Map.of();
            }

            Object value = fields.reflectivityMap().get(radar);
            if (value instanceof Map<?, ?> map && !map.isEmpty()) {
                return new HashMap<>((Map<Long, Float>) map);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            if (Config.enableDebugLogging) {
                e.printStackTrace();
            }
        }

        return Map.of();
    }

    @SubscribeEvent
    public static void tick(LevelTickEvent.Post event) {
        net.minecraft.world.level.Level level = event.getLevel();

        // 1. Restore Link from Cache
        LinkCache.applyCachedLinks(level);

        // 2. Validate Radar link every tick.
        // This is cheap when loaded and prevents stale cached/radar pointers from
        // continuing to feed the TV live radar data after the block is removed.
        if (LINKED_RADAR != null && isRadarLevel(level) && level.isLoaded(LINKED_RADAR)) {
            // The maps are replaced with fresh empty ones rather than cleared, so a renderer
            // iterating the old map is not disturbed. The history is emptied under the same lock
            // the client tick uses to append.
            if (!RadarLinkHelper.isWeatherRadar(level, LINKED_RADAR)) {
                LINKED_RADAR = null;
                LAST_SCAN_POS = null;
                LinkCache.clearRadar();
                REFLECTIVITY_MAP = new ConcurrentHashMap<>();
                VELOCITY_MAP = new ConcurrentHashMap<>();
                synchronized (REF_HISTORY) {
                    REF_HISTORY.clear();
                    VEL_HISTORY.clear();
                }
            }
        }

        // 3. Validate Station link every tick.
        if (LINKED_STATION != null && isStationLevel(level) && level.isLoaded(LINKED_STATION)) {
            // resetStationSignal puts every displayed station value back to NO SIGNAL text, a grey
            // colour and zero readings.
            if (!WeatherStationLinkHelper.isWeatherStation(level, LINKED_STATION)) {
                LINKED_STATION = null;
                LinkCache.clearStation();
                resetStationSignal();
            }
        }

        // Tick events 1 to 4 only increment the counter; the fifth resets it to 0 and reads the
        // radar.
        if (++updateTimer >= 5) {
            updateTimer = 0;

            // Read once: on a single-player game the other side's thread may clear the link meanwhile.
            BlockPos radarPos = LINKED_RADAR;
            // Every level's tick sees the same static link, so only the level in the link's
            // dimension, or any level when that dimension is unknown, reads from it.
            if (radarPos != null && isRadarLevel(level) && level.isLoaded(radarPos)) {
                net.minecraft.world.level.block.entity.BlockEntity radarBe = level.getBlockEntity(radarPos);

                if (radarBe != null) {
                    try {
                        RadarFields radarFields = getRadarFields(radarBe.getClass());
                        // Skip the radar update when the radar class lacks the expected fields.
                        if (radarFields.reflectivityMap() != null && radarFields.velocityMap() != null) {
                            Map<Long, Float> rawRef = (Map<Long,Float>) radarFields.reflectivityMap().get(radarBe);
                            Map<Long, Float> rawVel = (Map<Long,Float>) radarFields.velocityMap().get(radarBe);

                            // A null or empty radar map leaves the previous mirror in place
                            // instead of blanking the display.
                            if (rawRef != null && !rawRef.isEmpty()) REFLECTIVITY_MAP = new ConcurrentHashMap<>(rawRef);
                            if (rawVel != null && !rawVel.isEmpty()) VELOCITY_MAP = new ConcurrentHashMap<>(rawVel);

                            LAST_SCAN_POS = radarPos;
                            // Cache the radar sweep resolution read from ClientConfig.
                            RADAR_RESOLUTION = readClientRadarResolution();

                            // A radar class without the upgrade field counts as not upgraded,
                            // giving the 2048 size.
                            boolean hasUpgrade = false;
                            if (radarFields.hasRangeUpgrade() != null) {
                                hasUpgrade = radarFields.hasRangeUpgrade().getBoolean(radarBe);
                            }
                            RADAR_SIM_SIZE = hasUpgrade ? 8192.0f : 2048.0f;
                            // shouldAwardStormResearch limits awards to one per 200 game ticks on
                            // each side.
                            if (shouldAwardStormResearch(level)) {
                                awardStormResearch(level);
                            }
                        }

                    } catch (Exception e) {
                        if (Config.enableDebugLogging) e.printStackTrace();
                    }
                }
            }
        }

        if (level.isClientSide()) {
            // The timer steps by 5 toward 100, so a history frame and station refresh happen on
            // every 20th client tick event.
            historyTimer += 5;
            if (historyTimer >= 100) {
                historyTimer = 0;

                // The velocity copy is added even when VELOCITY_MAP is empty, so both lists always
                // stay the same length.
                if (!REFLECTIVITY_MAP.isEmpty()) {
                    synchronized (REF_HISTORY) {
                        REF_HISTORY.addLast(new HashMap<>(REFLECTIVITY_MAP));
                        VEL_HISTORY.addLast(new HashMap<>(VELOCITY_MAP));
                        // Adding one frame and then removing one holds the size at 60 or less; the
                        // 61st frame evicts the oldest.
                        if (REF_HISTORY.size() > MAX_HISTORY_FRAMES) {
                            REF_HISTORY.removeFirst();
                            VEL_HISTORY.removeFirst();
                        }
                    }
                }

                if (LINKED_STATION != null && isStationLevel(level) && level.isLoaded(LINKED_STATION)) {
                    try {
                        // Without weather data, the station values are reset instead of keeping
                        // stale readings.
                        if (PmWeatherCompat.hasWeatherData(level)) {
                            net.minecraft.world.phys.Vec3 wind = PmWeatherCompat.wind(LINKED_STATION, level);
                            currentWindSpeed = (float) wind.length();

                            // The dewpoint is converted from Celsius to Fahrenheit. A missing
                            // surface sample or soil moisture value shows as 0.
                            currentDewPoint = PmWeatherCompat.sampleSurface(level, LINKED_STATION, 0)
                                    .map(sample -> PmWeatherCompat.celsiusToFahrenheit(sample.dewpoint()))
                                    .orElse(0f);
                            currentSoilMoisture = PmWeatherCompat.soilMoisture(level, LINKED_STATION)
                                    .orElse(0f);

                            net.minecraft.world.phys.Vec3 stationCenter = LINKED_STATION.getCenter();
                            // Each window spans 24000 game ticks, one Minecraft day, so day 1
                            // covers 0 to 24000 and day 5 covers 96000 to 120000.
                            float maxRiskDay1 = PmWeatherCompat.maxSoundingRisk(level, stationCenter, 0, 24000, 200);
                            float maxRiskDay2 = PmWeatherCompat.maxSoundingRisk(level, stationCenter, 24000, 48000,
                                    400);
                            float maxRiskDay3 = PmWeatherCompat.maxSoundingRisk(level, stationCenter, 48000, 72000,
                                    800);
                            float maxRiskDay4 = PmWeatherCompat.maxSoundingRisk(level, stationCenter, 72000, 96000,
                                    1200);
                            float maxRiskDay5 = PmWeatherCompat.maxSoundingRisk(level, stationCenter, 96000, 120000,
                                    1600);

                            // Only the day 1 text passes through setSPC, which also picks the
                            // display colour; days 2 to 5 store text only.
                            setSPC(PmWeatherCompat.riskToString(maxRiskDay1).toUpperCase());
                            day2Risk = PmWeatherCompat.riskToString(maxRiskDay2).toUpperCase();
                            day3Prob = PmWeatherCompat.riskToString(maxRiskDay3).toUpperCase();
                            day4Prob = PmWeatherCompat.riskToString(maxRiskDay4).toUpperCase();
                            day5Prob = PmWeatherCompat.riskToString(maxRiskDay5).toUpperCase();
                        } else {
                            resetStationSignal();
                        }

                    } catch (Exception e) {
                        if (Config.enableDebugLogging) e.printStackTrace();
                        resetStationSignal();
                    }
                }
            }
        }
    }

    private static boolean isRadarLevel(net.minecraft.world.level.Level level) {
        return LINKED_RADAR_DIMENSION == null || LINKED_RADAR_DIMENSION.equals(level.dimension());
    }

    private static boolean isStationLevel(net.minecraft.world.level.Level level) {
        return LINKED_STATION_DIMENSION == null || LINKED_STATION_DIMENSION.equals(level.dimension());
    }

    /**
     * A component is null when the radar class and its superclasses do not declare that field.
     */
    private record RadarFields(
            java.lang.reflect.Field reflectivityMap,
            java.lang.reflect.Field velocityMap,
            java.lang.reflect.Field hasRangeUpgrade
    ) {}

    /**
     * computeIfAbsent stores the record even when its fields are null, so each class is searched
     * only once.
     */
    private static RadarFields getRadarFields(Class<?> radarClass) {
        return RADAR_FIELD_CACHE.computeIfAbsent(radarClass, clazz -> new RadarFields(
                findField(clazz, "reflectivityMap"),
                findField(clazz, "velocityMap"),
                findField(clazz, "hasRangeUpgrade")
        ));
    }

    /**
     * Walks from the given class up the superclass chain, stopping before Object, and returns the
     * first field declared with that name, made accessible. Returns null when no class in the
     * chain declares it.
     */
    private static java.lang.reflect.Field findField(Class<?> type, String name) {
        Class<?> current = type;
        while (current != null && current != Object.class) {
            try {
                java.lang.reflect.Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Does nothing when either map is empty. The sample count is the smaller map's size. The scan
     * radius is the configured scanner radius plus 160, capped at the radar resolution; for
     * example, 40 + 160 = 200 capped at 128 gives 128. Scans are recorded only on a server level,
     * for players within 768 blocks of the radar, or for every player when no radar is linked. The
     * distance check compares squared distances.
     */
    private static void awardStormResearch(net.minecraft.world.level.Level level) {
        if (REFLECTIVITY_MAP.isEmpty() || VELOCITY_MAP.isEmpty()) return;

        int samples = Math.min(REFLECTIVITY_MAP.size(), VELOCITY_MAP.size());

        // Use a wider radius than the baseline scanner radius, capped at the radar resolution.
        RadarAnalysis.ScanResult result = RadarAnalysis.analyzeGateToGate(REFLECTIVITY_MAP, VELOCITY_MAP,
                Math.min(Config.stormScannerRadius + 160, Config.radarResolution));

        if (level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            for (net.minecraft.server.level.ServerPlayer player : serverLevel.players()) {
                if (LINKED_RADAR == null
                        || player.blockPosition().distSqr(LINKED_RADAR) <= 768.0D * 768.0D) {
                    StormResearch.recordScan(player, level.getGameTime(), samples,
                            result.gateToGateMph(), result.tier());
                }
            }
        }
    }

    /**
     * Client and server keep separate timestamps so that one side's award does not suppress the
     * other. The value -1 means never awarded; a game time before the timestamp (another world)
     * awards at once.
     */
    private static boolean shouldAwardStormResearch(net.minecraft.world.level.Level level) {
        long gameTime = level.getGameTime();
        if (level.isClientSide()) {
            // Example: with the last award at 1000, time 1150 gives 150 < 200 and is refused,
            // while time 1200 awards and stores 1200. The stored time changes only when an award
            // is allowed.
            if (lastClientResearchAwardTick >= 0 && gameTime >= lastClientResearchAwardTick && gameTime - lastClientResearchAwardTick < 200L) return false;
            lastClientResearchAwardTick = gameTime;
            return true;
        }
        if (lastServerResearchAwardTick >= 0 && gameTime >= lastServerResearchAwardTick && gameTime - lastServerResearchAwardTick < 200L) return false;
        lastServerResearchAwardTick = gameTime;
        return true;
    }

    /**
     * Looks up a static radarResolution field on the weather mod's client config class once, then
     * reads it on each call. The field may hold a config spec value or a plain Integer. Returns 64
     * when the class or field is missing, the value is neither type, or the read throws.
     */
    private static int readClientRadarResolution() {
        if (!clientRadarResolutionFieldInitialized) {
            synchronized (TornadoTrackerEvent.class) {
                if (!clientRadarResolutionFieldInitialized) {
                    try {
                        Class<?> configClass = Class.forName("dev.protomanly.pmweather.config.ClientConfig");
                        clientRadarResolutionField = configClass.getDeclaredField("radarResolution");
                        clientRadarResolutionField.setAccessible(true);
                    } catch (Exception ignored) {
                        clientRadarResolutionField = null;
                    }
                    clientRadarResolutionFieldInitialized = true;
                }
            }
        }
        if (clientRadarResolutionField == null) return 64;
        try {
            // Passing null reads the field as a static field.
            Object configVal = clientRadarResolutionField.get(null);
            if (configVal instanceof ModConfigSpec.IntValue configSpec) {
                return configSpec.get();
            }
            if (configVal instanceof Integer value) {
                return value;
            }
            return 64;
        } catch (Exception ignored) {
            return 64;
        }
    }

    private static void resetStationSignal() {
        CURRENT_SPC_OUTLOOK = "NO SIGNAL";
        CURRENT_SPC_COLOR = 0xAAAAAA;
        currentWindSpeed = 0;
        currentDewPoint = 0;
        currentSoilMoisture = 0;
        day2Risk = "NO SIGNAL";
        day3Prob = "NO SIGNAL";
        day4Prob = "NO SIGNAL";
        day5Prob = "NO SIGNAL";
    }

    /**
     * Day 1 risk text and its display colour are always written together, by setSPC or
     * resetStationSignal.
     */
    public static String CURRENT_SPC_OUTLOOK = "NO SIGNAL";
    public static int CURRENT_SPC_COLOR = 0xAAAAAA;

    public static float currentWindSpeed = 0;
    public static float currentDewPoint = 0;
    public static float currentSoilMoisture = 0;
    public static String day2Risk = "NO SIGNAL";
    public static String day3Prob = "NO SIGNAL";
    public static String day4Prob = "NO SIGNAL";
    public static String day5Prob = "NO SIGNAL";

    /**
     * Checks run in order and the first match wins, so "SLGT" gives yellow and an unmatched string
     * gives white.
     */
    private static void setSPC(String spcData) {
        CURRENT_SPC_OUTLOOK = spcData;

        if (spcData.contains("TSTM") || spcData.contains("NONE")) {
            CURRENT_SPC_COLOR = 0x88FF88; // Light green (None)
        } else if (spcData.contains("MRGL")) {
            CURRENT_SPC_COLOR = 0x00FF00; // Green (Marginal)
        } else if (spcData.contains("SLGT")) {
            CURRENT_SPC_COLOR = 0xFFFF00; // Yellow (Slight)
        } else if (spcData.contains("ENH")) {
            CURRENT_SPC_COLOR = 0xFFA500; // Orange (Enhanced ENH)
        } else if (spcData.contains("MDT")) {
            CURRENT_SPC_COLOR = 0xFF0000; // Red (Moderate)
        } else if (spcData.contains("HIGH")) {
            CURRENT_SPC_COLOR = 0xFF00FF; // Magenta (High)
        } else {
            CURRENT_SPC_COLOR = 0xFFFFFF; // Default white
        }
    }

    public static float getWindSpeed() {
        return currentWindSpeed;
    }

    public static float getDewPoint() {
        return currentDewPoint;
    }

    public static float getSoilMoisture() {
        return currentSoilMoisture;
    }

    /**
     * Day 1 risk is held in CURRENT_SPC_OUTLOOK rather than in its own day field.
     */
    public static String getDay1Risk() {
        return CURRENT_SPC_OUTLOOK;
    }

    public static String getDay2Risk() {
        return day2Risk;
    }

    public static String getDay3Prob() {
        return day3Prob;
    }

    public static String getDay4Prob() {
        return day4Prob;
    }

    public static String getDay5Prob() {
        return day5Prob;
    }

}
