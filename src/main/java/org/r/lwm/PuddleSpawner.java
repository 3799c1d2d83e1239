/*
 * Places and grows puddle blocks around every player on the server from four sources: plain rain,
 * nearby cyclone storms, storm surge beside surface water, and cells of a weather radar's
 * reflectivity map. onLevelTick gates all work by game time and, for each player, samples random
 * surface columns through resolveSurfacePos. Each sample is passed to spawnOrGrowPuddle, which
 * rolls a chance, or to forceFloodPuddle, which places layers directly. surfaceRetention scores
 * how well a spot holds water and feeds the spawn odds, the starting depth and how far floods
 * spread. The class's only mutable static state is SURGE_WATER_CACHE, which reuses nearest-water
 * lookups per 8x8 column cell for up to 160 ticks.
 */
package org.r.lwm;

import dev.protomanly.pmweather.weather.Storm;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "lwm")
public class PuddleSpawner {
    /**
     * Turns a radar or storm intensity into the dBZ-like value that all the thresholds below
     * compare against. For example, 0.18 becomes 13.5 and 0.34 becomes 25.5. Any intensity under
     * about 0.133 yields less than 10 and is dropped by spawnOrGrowPuddle.
     */
    private static final float RADAR_DBZ_SCALE = 75.0f;
    /**
     * Age in game ticks after which a cached water lookup is recomputed. With surge passes every
     * 40 ticks, one entry serves up to five passes.
     */
    private static final int SURGE_WATER_CACHE_TICKS = 160;
    /**
     * Keyed by surgeCacheKey. Misses are stored with a null water position, so a dry area is not
     * searched again until its entry expires.
     */
    private static final Map<Long, CachedSurgeWater> SURGE_WATER_CACHE = new HashMap<>();

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Puddles are placed only on the logical server; the ServerLevel cast below depends on
        // this check.
        if (!Config.enablePuddles || event.getLevel().isClientSide()) return;
        ServerLevel level = (ServerLevel) event.getLevel();
        // All work runs on every tenth tick. The inner checks for 20 and 40 are multiples of 10,
        // so rain and cyclone puddles run every second pass, surge every fourth pass, and radar
        // sampling on every pass.
        if (level.getGameTime() % 10 != 0) return;

        for (Player player : level.players()) {
            if (level.getGameTime() % 20 == 0) {
                spawnRainPuddles(level, player);
            }
            if (Config.hurricanesSpawnPuddles && level.getGameTime() % 20 == 0) {
                spawnCyclonePuddles(level, player);
            }
            if (Config.enableFlooding && Config.enableStormSurge && level.getGameTime() % 40 == 0) {
                spawnStormSurge(level, player);
            }
            try {
                // Prefers the position last scanned by the tornado tracker and falls back to
                // searching chunks near this player. Without either, radar sampling for this
                // player is skipped.
                BlockPos radarPos = TornadoTrackerEvent.LAST_SCAN_POS;
                if (radarPos == null) radarPos = findNearestRadar(level, player.blockPosition());
                if (radarPos == null) continue;
                BlockEntity radarBe = level.getBlockEntity(radarPos);
                if (radarBe == null) continue;

                // The reflectivity map is read from a private field through reflection on each
                // pass. It maps long cell keys to float reflectivity values.
                Field refMapField = radarBe.getClass().getDeclaredField("reflectivityMap");
                refMapField.setAccessible(true);
                Map<Long, Float> radarData = (Map<Long, Float>) refMapField.get(radarBe);
                if (radarData == null || radarData.isEmpty()) continue;

                int res = TornadoTrackerEvent.RADAR_RESOLUTION;
                // Map cells are RADAR_SIM_SIZE / res blocks wide, centred on the radar block.
                float step = TornadoTrackerEvent.RADAR_SIM_SIZE / Math.max(1, res);
                // Takes 18 random columns with offsets from -40 to 39 on each axis around the
                // player, because nextInt(80) returns 0 to 79.
                for (int i = 0; i < 18; i++) {
                    int x = player.getBlockX() + level.random.nextInt(80) - 40;
                    int z = player.getBlockZ() + level.random.nextInt(80) - 40;
                    BlockPos surfacePos = resolveSurfacePos(level, x, z);
                    if (surfacePos == null) continue;
                    // Converts the block offset from the radar into a cell offset. For example,
                    // with a step of 4, a column 10 blocks east gives round(2.5) = 3.
                    int dx = Math.round((surfacePos.getX() - radarPos.getX()) / step);
                    int dz = Math.round((surfacePos.getZ() - radarPos.getZ()) / step);
                    // Cells outside the map's span of plus or minus res on either axis have no
                    // key, so they are skipped before the lookup.
                    if (Math.abs(dx) > res || Math.abs(dz) > res) continue;
                    long id = RadarKeyCompat.keyFromScaledOffset(dx, dz, res);
                    Float val = radarData.get(id);
                    // Missing cells and very weak echoes are ignored; the remaining value is
                    // passed on as the intensity.
                    if (val != null && val > 0.05f) {
                        spawnOrGrowPuddle(level, surfacePos, val);
                    }
                }
            } catch (NoSuchFieldException ignored) {
                // Compat: radars without reflectivityMap are ignored
            } catch (Exception e) {
                if (Config.enableDebugLogging) {
                    System.out.println("PuddleSpawner issue: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Scans a 33x33 block of chunks centred on the player's chunk, skipping unloaded ones, and
     * returns the first radar block entity within 256 blocks in scan order. That scan runs
     * x-major, so the result is not necessarily the closest radar. Returns null when no radar is
     * found.
     */
    private static BlockPos findNearestRadar(ServerLevel level, BlockPos pos) {
        int chunkX = pos.getX() >> 4;
        int chunkZ = pos.getZ() >> 4;
        int radius = 16;
        for (int x = chunkX - radius; x <= chunkX + radius; x++) {
            for (int z = chunkZ - radius; z <= chunkZ + radius; z++) {
                if (!level.hasChunk(x, z)) continue;
                LevelChunk chunk = level.getChunk(x, z);
                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    if (RadarLinkHelper.isWeatherRadar(level, be.getBlockPos())) {
                        if (be.getBlockPos().closerThan(pos, 256)) return be.getBlockPos();
                    }
                }
            }
        }
        return null;
    }

    /**
     * dBZ comes from intensity × 75. Spots with a retention of zero are refused before any chance
     * roll.
     */
    private static void spawnOrGrowPuddle(ServerLevel level, BlockPos pos, float intensity) {
        float dbz = intensity * RADAR_DBZ_SCALE;
        if (dbz < 10.0f) return;
        float retention = surfaceRetention(level, pos);
        if (retention <= 0.0f) return;

        // The roll is 1 in finalChance. For example, puddleSpawnChance 1000, intensity 0.34 and
        // retention 1.25 give 1000/52/1.25/4 ≈ 3.85, which truncates to 3. Strong intensity or
        // high retention drives the value to 1, and nextInt(1) always returns 0.
        double baseChance = Math.max(1.0, Config.puddleSpawnChance);
        float multiplier = 1.0f + (intensity * 150.0f);
        int finalChance = (int) Math.max(1.0, (baseChance / multiplier) / retention / 4.0);
        if (level.random.nextInt(finalChance) != 0) return;

        BlockState state = level.getBlockState(pos);
        if (!canUsePuddleSpace(state)) return;
        // Grass, flowers and similar plants are removed first so that the air branch below can
        // place the puddle in their space.
        if (isLightPlant(state)) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            state = Blocks.AIR.defaultBlockState();
        }
        if (state.isAir()) {
            // New puddles start at the depth given by startingLayers and face the wind. They are
            // marked moving above 42 dBZ or when the horizontal wind speed exceeds 0.2 (a squared
            // value above 0.04).
            int start = startingLayers(dbz, retention);
            Direction flowDirection = directionFromWind(level, pos);
            level.setBlock(pos, org.r.lwm.Lwm.PUDDLE_BLOCK.get().defaultBlockState()
                .setValue(PuddleBlock.LAYERS, start)
                .setValue(PuddleBlock.FLOW_DIR, flowDirection)
                .setValue(PuddleBlock.MOVING, dbz > 42.0f || PmWeatherCompat.wind(pos, level).horizontalDistanceSqr() > 0.04), 3);
            // Schedules the puddle block's own tick two ticks later so that it reacts to the new
            // state.
            level.scheduleTick(pos, org.r.lwm.Lwm.PUDDLE_BLOCK.get(), 2);
        } else if (state.is(org.r.lwm.Lwm.PUDDLE_BLOCK.get())) {
            // Existing puddles grow by 1, 2 or 4 layers depending on dBZ bands, capped at
            // floodMaxPuddleLayers limited to the range 1 to 16.
            int layers = state.getValue(PuddleBlock.LAYERS);
            int maxLayers = Math.max(1, Math.min(16, Config.floodMaxPuddleLayers));
            if (layers < maxLayers) {
                int growth = dbz > 50.0f ? 4 : (dbz > 30.0f ? 2 : 1);
                level.setBlock(pos, state
                    .setValue(PuddleBlock.LAYERS, Math.min(maxLayers, layers + growth))
                    .setValue(PuddleBlock.FLOW_DIR, directionFromWind(level, pos))
                    .setValue(PuddleBlock.MOVING, dbz > 42.0f), 3);
                level.scheduleTick(pos, org.r.lwm.Lwm.PUDDLE_BLOCK.get(), 2);
            }
        }

        // Flood patches need heavy rain and a spot that holds water well. This runs after a
        // successful roll even when the centre puddle is already at its maximum depth.
        if (Config.enableFlooding && dbz >= 42.0f && retention >= 0.65f) {
            spreadRainFloodPatch(level, pos, dbz, directionFromWind(level, pos), retention);
        }
    }

    /**
     * Places 2 to 4 branch puddles one block from the centre, in the order downwind, left, right,
     * upwind. For example, at dBZ 44 and retention 1.25, seedLayers = round(14/9 + 1.25) =
     * round(2.81) = 3, and a branch with retention 1.0 gets round(3 × 1.0) = 3 layers.
     */
    private static void spreadRainFloodPatch(ServerLevel level, BlockPos center, float dbz, Direction primaryFlow, float centerRetention) {
        int maxLayers = Math.max(1, Math.min(16, Config.floodMaxPuddleLayers));
        int branches = dbz >= 58.0f ? 4 : (dbz >= 50.0f ? 3 : 2);
        int seedLayers = clampInt(Math.round(((dbz - 30.0f) / 9.0f) + centerRetention), 1, Math.min(maxLayers, 7));
        Direction left = rotateLeft(primaryFlow);
        Direction right = rotateRight(primaryFlow);
        Direction[] candidates = new Direction[]{primaryFlow, left, right, primaryFlow.getOpposite()};

        for (int i = 0; i < branches; i++) {
            Direction dir = candidates[Math.min(i, candidates.length - 1)];
            BlockPos target = fitFloodSurface(level, center.relative(dir));
            if (target == null) continue;
            float retention = surfaceRetention(level, target);
            // Neighbours that drain too easily get no branch, but the loop moves on to the next
            // direction.
            if (retention < 0.42f) continue;
            int layers = clampInt(Math.round(seedLayers * Math.min(1.45f, retention)), 1, maxLayers);
            forceFloodPuddle(level, target, layers, dir);
            // Above 54 dBZ, each branch has a 1 in 3 chance to extend one block further with two
            // fewer layers, never fewer than 1.
            if (dbz >= 54.0f && level.random.nextInt(3) == 0) {
                BlockPos next = fitFloodSurface(level, target.relative(dir));
                if (next != null && surfaceRetention(level, next) >= 0.55f) {
                    forceFloodPuddle(level, next, Math.max(1, layers - 2), dir);
                }
            }
        }
    }

    /**
     * Adds one layer for each threshold passed. For example, dBZ 44 with retention 1.4 and
     * flooding off gives 1+1+1+1 = 4. The result is capped by floodMaxPuddleLayers, or by 1 if
     * that value is lower.
     */
    private static int startingLayers(float dbz, float retention) {
        int start = 1;
        if (dbz > 26.0f) start++;
        if (dbz > 42.0f) start++;
        if (Config.enableFlooding && dbz > 54.0f) start += 2;
        if (retention >= 1.35f && dbz > 34.0f) start++;
        return Math.max(1, Math.min(Math.max(1, Config.floodMaxPuddleLayers), start));
    }

    /**
     * A puddle may occupy air, an existing puddle, or a light plant that can be cleared.
     */
    private static boolean canUsePuddleSpace(BlockState state) {
        return state.isAir() || state.is(org.r.lwm.Lwm.PUDDLE_BLOCK.get()) || isLightPlant(state);
    }

    private static boolean isLightPlant(BlockState state) {
        return state.is(Blocks.SHORT_GRASS)
            || state.is(Blocks.TALL_GRASS)
            || state.is(Blocks.FERN)
            || state.is(Blocks.LARGE_FERN)
            || state.is(org.r.lwm.Lwm.WIND_GRASS_BLOCK.get())
            || state.is(BlockTags.FLOWERS)
            || state.is(BlockTags.REPLACEABLE_BY_TREES);
    }

    /**
     * Returns 0 for spots that cannot hold a puddle. Otherwise it returns a multiplier between
     * 0.05 and 2.35, built from the floor type, shelter, surrounding terrain and soil moisture.
     * For example, a grass floor under open sky with a neutral cup bonus and default moisture 0.35
     * gives 1.25 × 1.0 × (0.72 + 0.273) ≈ 1.24.
     */
    static float surfaceRetention(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // The spot must not hold fluid, which rules out waterlogged blocks and open water.
        if (!canUsePuddleSpace(state) || !state.getFluidState().isEmpty()) return 0.0f;

        BlockPos belowPos = pos.below();
        BlockState floor = level.getBlockState(belowPos);
        if (!floor.getFluidState().isEmpty()) return 0.0f;
        if (floor.is(Blocks.MAGMA_BLOCK)
            || floor.is(Blocks.CAMPFIRE)
            || floor.is(Blocks.SOUL_CAMPFIRE)
            || floor.is(Blocks.FIRE)
            || floor.is(Blocks.SOUL_FIRE)
            || floor.is(BlockTags.LEAVES)
            || floor.is(BlockTags.LOGS)) {
            return 0.0f;
        }

        // Dirt paths and farmland are accepted as floors by name, in addition to floors whose top
        // face is sturdy.
        boolean sturdy = floor.isFaceSturdy(level, belowPos, Direction.UP)
            || floor.is(Blocks.DIRT_PATH)
            || floor.is(Blocks.FARMLAND);
        if (!sturdy) return 0.0f;

        // Any sturdy floor not listed below keeps the neutral value of 1.0.
        float retention = 1.0f;
        if (floor.is(Blocks.MUD) || floor.is(Blocks.CLAY)) retention = 1.55f;
        else if (floor.is(Blocks.DIRT_PATH) || floor.is(Blocks.FARMLAND)) retention = 1.55f;
        else if (floor.is(Blocks.GRASS_BLOCK)
            || floor.is(Blocks.DIRT)
            || floor.is(Blocks.COARSE_DIRT)
            || floor.is(Blocks.ROOTED_DIRT)
            || floor.is(Blocks.PODZOL)
            || floor.is(Blocks.MYCELIUM)
            || floor.is(Blocks.MOSS_BLOCK)) retention = 1.25f;
        else if (floor.is(Blocks.STONE) || floor.is(Blocks.TUFF) || floor.is(Blocks.DEEPSLATE)) retention = 1.05f;
        else if (floor.is(Blocks.SAND) || floor.is(Blocks.RED_SAND) || floor.is(Blocks.GRAVEL)) retention = 0.45f;
        else if (floor.is(Blocks.SNOW_BLOCK) || floor.is(Blocks.ICE) || floor.is(Blocks.PACKED_ICE) || floor.is(Blocks.BLUE_ICE)) retention = 0.25f;

        // A covered spot where the level also reports no rain keeps only 35% of its retention.
        if (!level.canSeeSky(pos.above()) && !level.isRainingAt(pos.above())) retention *= 0.35f;
        retention *= terrainCupBonus(level, pos);
        // Soil moisture scales retention from 0.72 when dry up to 1.50 when saturated.
        retention *= (0.72f + normalizedSoilMoisture(level, pos) * 0.78f);
        return clampFloat(retention, 0.05f, 2.35f);
    }

    /**
     * Returns how fast a puddle at this spot soaks away, from 0 to 4. It returns 0 when absorption
     * is disabled in the config, and 4 when the spot cannot hold water at all. Otherwise the value
     * starts as the inverse of retention, with retention floored at 0.2, and is then scaled by
     * floor type, dryness, cover and the configured rate. For example, retention 1.24 on grass
     * gives 0.806 × 0.82 × (1.24 − 0.266) ≈ 0.64 before the rate is applied.
     */
    static float surfaceAbsorption(ServerLevel level, BlockPos pos) {
        if (Config.puddleAbsorptionRate <= 0.0) return 0.0f;

        float retention = surfaceRetention(level, pos);
        if (retention <= 0.0f) return 4.0f;

        BlockState floor = level.getBlockState(pos.below());
        float absorption = 1.0f / Math.max(0.20f, retention);
        if (floor.is(Blocks.SAND) || floor.is(Blocks.RED_SAND) || floor.is(Blocks.GRAVEL)) {
            absorption *= 2.25f;
        } else if (floor.is(Blocks.SNOW_BLOCK) || floor.is(Blocks.ICE) || floor.is(Blocks.PACKED_ICE) || floor.is(Blocks.BLUE_ICE)) {
            absorption *= 2.80f;
        } else if (floor.is(Blocks.MUD) || floor.is(Blocks.CLAY)) {
            absorption *= 0.42f;
        } else if (floor.is(Blocks.DIRT_PATH) || floor.is(Blocks.FARMLAND)) {
            absorption *= 0.62f;
        } else if (floor.is(Blocks.GRASS_BLOCK)
            || floor.is(Blocks.DIRT)
            || floor.is(Blocks.COARSE_DIRT)
            || floor.is(Blocks.ROOTED_DIRT)
            || floor.is(Blocks.PODZOL)
            || floor.is(Blocks.MYCELIUM)
            || floor.is(Blocks.MOSS_BLOCK)) {
            absorption *= 0.82f;
        }

        // Dry soil absorbs more: the factor runs from 1.24 at zero moisture down to 0.48 at full
        // moisture.
        absorption *= (1.24f - (normalizedSoilMoisture(level, pos) * 0.76f));

        if (!level.canSeeSky(pos.above()) && !level.isRainingAt(pos.above())) absorption *= 1.32f;
        return clampFloat(absorption * (float) Config.puddleAbsorptionRate, 0.0f, 4.0f);
    }

    /**
     * Counts the four horizontal neighbours. A neighbour is a rim when it is a solid block a
     * puddle cannot use, and a drain when its floor cannot support a puddle. Four rims give 1.32.
     * Four drains would give 0.44, which is clamped to 0.55.
     */
    private static float terrainCupBonus(ServerLevel level, BlockPos pos) {
        int rims = 0;
        int drains = 0;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos sidePos = pos.relative(dir);
            BlockState side = level.getBlockState(sidePos);
            BlockState sideFloor = level.getBlockState(sidePos.below());
            if (!canUsePuddleSpace(side) && !side.getCollisionShape(level, sidePos).isEmpty()) {
                rims++;
            } else if (!sideFloor.isFaceSturdy(level, sidePos.below(), Direction.UP)
                && !sideFloor.is(Blocks.DIRT_PATH)
                && !sideFloor.is(Blocks.FARMLAND)
                && !sideFloor.is(org.r.lwm.Lwm.PUDDLE_BLOCK.get())) {
                drains++;
            }
        }
        return clampFloat(1.0f + (rims * 0.08f) - (drains * 0.14f), 0.55f, 1.36f);
    }

    private static float normalizedSoilMoisture(ServerLevel level, BlockPos pos) {
        // Uses 0.35 when the weather compat layer reports no soil moisture.
        return clampFloat(PmWeatherCompat.soilMoisture(level, pos).orElse(0.35f), 0.0f, 1.0f);
    }

    private static float clampFloat(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Picks the horizontal direction of the wind's dominant axis, with ties going to the x axis.
     * When the horizontal wind speed is below 0.01, a random direction is chosen.
     */
    private static Direction directionFromWind(ServerLevel level, BlockPos pos) {
        Vec3 wind = PmWeatherCompat.wind(pos, level);
        if (wind.horizontalDistanceSqr() < 0.0001) {
            return Direction.Plane.HORIZONTAL.getRandomDirection(level.random);
        }
        if (Math.abs(wind.x) >= Math.abs(wind.z)) {
            return wind.x >= 0 ? Direction.EAST : Direction.WEST;
        }
        return wind.z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * Thunder raises the sample count and radius and makes each sample likelier. For example,
     * puddleSpawnChance 60 gives 1 in 10 per sample during thunder and 1 in 20 during rain. The
     * fixed intensities give 25.5 and 13.5 dBZ, both below the 42 flood threshold in
     * spawnOrGrowPuddle, so the thunder-only patch here is the only way plain rain floods.
     */
    private static void spawnRainPuddles(ServerLevel level, Player player) {
        if (!level.isRaining()) return;
        int samples = level.isThundering() ? 12 : 8;
        int radius = level.isThundering() ? 40 : 30;
        int baseChance = Math.max(1, (int) Math.round(Config.puddleSpawnChance));
        int rainChance = Math.max(1, baseChance / (level.isThundering() ? 6 : 3));
        for (int i = 0; i < samples; i++) {
            if (level.random.nextInt(rainChance) != 0) continue;
            int x = player.getBlockX() + level.random.nextInt(radius * 2 + 1) - radius;
            int z = player.getBlockZ() + level.random.nextInt(radius * 2 + 1) - radius;
            BlockPos surfacePos = resolveSurfacePos(level, x, z);
            // Columns where the level reports no rain at the surface are skipped.
            if (surfacePos == null || !level.isRainingAt(surfacePos)) continue;
            float intensity = level.isThundering() ? 0.34f : 0.18f;
            spawnOrGrowPuddle(level, surfacePos, intensity);
            if (Config.enableFlooding && level.isThundering() && level.random.nextInt(5) == 0) {
                float retention = surfaceRetention(level, surfacePos);
                if (retention >= 0.95f) {
                    spreadRainFloodPatch(level, surfacePos, 44.0f, directionFromWind(level, surfacePos), retention);
                }
            }
        }
    }

    /**
     * Works only when a cyclone is active near the player. For example, stage 2, rainIntensity 0.5
     * and hurricanePuddleChance 1.0 give 22 samples and an intensity of 0.32 + 0.28 + 0.325 + 0.18
     * = 1.105, which is about 83 dBZ.
     */
    private static void spawnCyclonePuddles(ServerLevel level, Player player) {
        CycloneContext context = findNearestCyclone(level, player);
        if (context == null) return;
        Storm nearest = context.storm();
        int samples = Math.min(42, 12 + Math.max(0, nearest.stage) * 5);
        int radius = (int) Math.max(64.0f, Math.min(260.0f, nearest.width * 0.20f + 96.0f));
        float intensity = (float) Math.min(1.4, 0.32 + (nearest.stage * 0.14) + (nearest.rainIntensity * 0.65) + (Config.hurricanePuddleChance * 0.18));

        for (int i = 0; i < samples; i++) {
            int x = player.getBlockX() + level.random.nextInt(radius * 2 + 1) - radius;
            int z = player.getBlockZ() + level.random.nextInt(radius * 2 + 1) - radius;
            BlockPos surfacePos = resolveSurfacePos(level, x, z);
            if (surfacePos != null) {
                spawnOrGrowPuddle(level, surfacePos, intensity);
            }
        }
    }

    /**
     * stormPressure falls linearly from 1 at the storm centre to 0 at its active radius, and
     * passes below 0.05 are skipped. For example, a player 600 blocks away from a storm with a
     * 1200-block radius gets a pressure of 0.5.
     */
    private static void spawnStormSurge(ServerLevel level, Player player) {
        if (!Config.hurricanesSpawnPuddles) return;
        CycloneContext context = findNearestCyclone(level, player);
        if (context == null) return;

        Storm storm = context.storm();
        double stormPressure = 1.0 - Math.min(1.0, context.distance() / context.activeRadius());
        if (stormPressure <= 0.05) return;

        int stage = Math.max(0, storm.stage);
        int samples = Math.max(1, Config.stormSurgeSamples);
        int sampleRadius = (int) Math.max(72.0, Math.min(300.0, storm.width * 0.18 + 96.0));
        int coastRadius = Math.max(4, Config.stormSurgeCoastRadius);
        int maxLayers = Math.max(1, Math.min(16, Config.floodMaxPuddleLayers));
        // For example, stage 2, pressure 0.5 and stormSurgeStrength 1 give round(2 + 1.5 + 2.5 +
        // 2) = 8 blocks of reach above the water.
        int inlandReach = Math.max(1, (int) Math.round(2 + stage * 0.75 + stormPressure * 5.0 + Config.stormSurgeStrength * 2.0));

        for (int i = 0; i < samples; i++) {
            int x = player.getBlockX() + level.random.nextInt(sampleRadius * 2 + 1) - sampleRadius;
            int z = player.getBlockZ() + level.random.nextInt(sampleRadius * 2 + 1) - sampleRadius;
            BlockPos surfacePos = resolveSurfacePos(level, x, z);
            if (surfacePos == null || !canUsePuddleSpace(level.getBlockState(surfacePos))) continue;

            SurgeWater nearestWater = findNearestSurfaceWater(level, surfacePos, coastRadius);
            if (nearestWater == null) continue;

            int elevationAboveWater = surfacePos.getY() - nearestWater.pos().getY();
            // Surge may reach from one block below the water surface up to inlandReach blocks
            // above it.
            if (elevationAboveWater < -1 || elevationAboveWater > inlandReach) continue;

            double coastalDistance = Math.sqrt(nearestWater.distanceSq());
            double coastFactor = 1.0 - Math.min(1.0, coastalDistance / Math.max(1.0, coastRadius));
            // For example, stage 2, rain 0.5, pressure 0.5 and strength 1 sum to 1.11. Halved by a
            // coastFactor of 0.5 that is 0.555, and 2 blocks of elevation subtract 0.15, leaving
            // 0.405. That value is the chance of placing water here, capped at 0.92, and it gives
            // round(2 + 2.835 + 0.7) = 6 layers.
            double surgePower = (0.28 + stage * 0.10 + storm.rainIntensity * 0.30 + stormPressure * 0.48 + Config.stormSurgeStrength * 0.24) * coastFactor;
            surgePower -= Math.max(0, elevationAboveWater) * 0.075;
            if (surgePower <= 0.0 || level.random.nextDouble() > Math.min(0.92, surgePower)) continue;

            int layers = clampInt((int) Math.round(2 + surgePower * 7.0 + stage * 0.35), 2, maxLayers);
            Direction flowDirection = flowDirectionFromWater(nearestWater.pos(), surfacePos);
            forceFloodPuddle(level, surfacePos, layers, flowDirection);
            spreadSurgeFinger(level, surfacePos, layers, flowDirection, stage, stormPressure);
        }
    }

    /**
     * Walks up to 1 to 7 steps inland from the surge puddle. The walk stops on a climb of more
     * than one block, on poorly retaining ground, or once the depth reaches 1. Each step applies
     * round(L − 1 + min(1, 0.35r)). With retention 1.25 a depth of 6 becomes 5, while retention of
     * about 1.43 or more keeps the depth unchanged. forceFloodPuddle applies the cap of 16.
     */
    private static void spreadSurgeFinger(ServerLevel level, BlockPos origin, int layers, Direction flowDirection, int stormStage, double stormPressure) {
        int maxSteps = clampInt((int) Math.round(1 + stormStage * 0.45 + stormPressure * 3.0 + Config.stormSurgeStrength), 1, 7);
        int currentLayers = layers;
        BlockPos cursor = origin;

        for (int step = 0; step < maxSteps && currentLayers > 1; step++) {
            Direction dir = biasedFloodDirection(level, cursor, flowDirection);
            BlockPos next = fitFloodSurface(level, cursor.relative(dir));
            if (next == null) break;
            int elevationDelta = next.getY() - cursor.getY();
            if (elevationDelta > 1) break;
            float retention = surfaceRetention(level, next);
            if (retention < 0.35f) break;
            currentLayers = clampInt(Math.round(currentLayers - 1.0f + Math.min(1.0f, retention * 0.35f)), 1, Math.max(1, Config.floodMaxPuddleLayers));
            forceFloodPuddle(level, next, currentLayers, dir);
            cursor = next;
        }
    }

    /**
     * Keeps only storms that have a position and count as cyclones. Each storm's active radius is
     * clamped to the range 500 to 2200, and the closest storm by straight-line distance that lies
     * inside its own radius is returned, or null if none does.
     */
    private static CycloneContext findNearestCyclone(ServerLevel level, Player player) {
        Storm nearest = null;
        double nearestDist = Double.MAX_VALUE;
        double nearestRadius = 0.0;
        for (Storm storm : PmWeatherCompat.storms(level)) {
            if (!PmWeatherCompat.hasPosition(storm) || !PmWeatherCompat.isCyclone(storm)) continue;
            double dist = storm.position.distanceTo(player.position());
            double activeRadius = Math.max(500.0, Math.min(2200.0, storm.width * 1.35 + 360.0));
            if (dist < activeRadius && dist < nearestDist) {
                nearest = storm;
                nearestDist = dist;
                nearestRadius = activeRadius;
            }
        }
        return nearest == null ? null : new CycloneContext(nearest, nearestDist, nearestRadius);
    }

    /**
     * Searches a disc of the given radius for the closest column whose top surface sits directly
     * on water. The distSq >= bestDistSq test skips columns that cannot beat the current best.
     * Results, including misses, are shared by every position in the same 8x8 cell, so a reused
     * distance is measured from whichever position filled the entry.
     */
    private static SurgeWater findNearestSurfaceWater(ServerLevel level, BlockPos pos, int radius) {
        long now = level.getGameTime();
        long cacheKey = surgeCacheKey(level, pos);
        CachedSurgeWater cached = SURGE_WATER_CACHE.get(cacheKey);
        if (cached != null && now - cached.gameTime() <= SURGE_WATER_CACHE_TICKS) return cached.waterPos() == null ? null : new SurgeWater(cached.waterPos(), cached.distanceSq());
        // When the map grows past 4096 entries, the whole map is dropped rather than individual
        // entries being evicted.
        if (SURGE_WATER_CACHE.size() > 4096) SURGE_WATER_CACHE.clear();

        BlockPos bestPos = null;
        int bestDistSq = Integer.MAX_VALUE;
        int radiusSq = radius * radius;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int distSq = dx * dx + dz * dz;
                if (distSq > radiusSq || distSq >= bestDistSq) continue;
                BlockPos surface = resolveSurfacePos(level, pos.getX() + dx, pos.getZ() + dz);
                if (surface == null) continue;
                BlockPos waterPos = surface.below();
                if (level.getBlockState(waterPos).getFluidState().is(FluidTags.WATER)) {
                    bestPos = waterPos;
                    bestDistSq = distSq;
                }
            }
        }

        SURGE_WATER_CACHE.put(cacheKey, new CachedSurgeWater(bestPos, bestDistSq, now));
        return bestPos == null ? null : new SurgeWater(bestPos, bestDistSq);
    }

    /**
     * Raises a puddle to at least the given depth and never lowers it. Flood puddles are always
     * marked moving. Spots that are already deep enough return before any tick is scheduled.
     */
    private static void forceFloodPuddle(ServerLevel level, BlockPos pos, int layers, Direction flowDirection) {
        BlockState state = level.getBlockState(pos);
        if (!canUsePuddleSpace(state) || surfaceRetention(level, pos) <= 0.0f) return;
        int maxLayers = Math.max(1, Math.min(16, Config.floodMaxPuddleLayers));
        int targetLayers = clampInt(layers, 1, maxLayers);
        if (isLightPlant(state)) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            state = Blocks.AIR.defaultBlockState();
        }

        if (state.is(org.r.lwm.Lwm.PUDDLE_BLOCK.get())) {
            int existingLayers = state.getValue(PuddleBlock.LAYERS);
            if (existingLayers >= targetLayers) return;
            level.setBlock(pos, state
                .setValue(PuddleBlock.LAYERS, targetLayers)
                .setValue(PuddleBlock.FLOW_DIR, flowDirection)
                .setValue(PuddleBlock.MOVING, true), 3);
        } else if (state.isAir()) {
            level.setBlock(pos, org.r.lwm.Lwm.PUDDLE_BLOCK.get().defaultBlockState()
                .setValue(PuddleBlock.LAYERS, targetLayers)
                .setValue(PuddleBlock.FLOW_DIR, flowDirection)
                .setValue(PuddleBlock.MOVING, true), 3);
        }
        level.scheduleTick(pos, org.r.lwm.Lwm.PUDDLE_BLOCK.get(), 1);
    }

    /**
     * Points from the water toward the target, away from the coast, with ties going to the x axis.
     */
    private static Direction flowDirectionFromWater(BlockPos waterPos, BlockPos targetPos) {
        int dx = targetPos.getX() - waterPos.getX();
        int dz = targetPos.getZ() - waterPos.getZ();
        if (Math.abs(dx) >= Math.abs(dz)) return dx >= 0 ? Direction.EAST : Direction.WEST;
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * Snaps a position to its column's surface. The move is rejected if it is more than two blocks
     * up or down, so floods do not jump cliffs or drop into pits.
     */
    private static BlockPos fitFloodSurface(ServerLevel level, BlockPos pos) {
        BlockPos surface = resolveSurfacePos(level, pos.getX(), pos.getZ());
        if (surface == null) return null;
        int verticalDelta = Math.abs(surface.getY() - pos.getY());
        if (verticalDelta > 2) return null;
        return surface;
    }

    /**
     * There is a 1 in 8 chance each to turn left or right, and a 1 in 8 chance to follow a strong
     * wind. Otherwise the primary flow is kept, which happens at least 5 times in 8.
     */
    private static Direction biasedFloodDirection(ServerLevel level, BlockPos pos, Direction primaryFlow) {
        Direction dir = primaryFlow;
        int roll = level.random.nextInt(8);
        if (roll == 0) dir = rotateLeft(primaryFlow);
        else if (roll == 1) dir = rotateRight(primaryFlow);
        else if (roll == 2 && PmWeatherCompat.wind(pos, level).horizontalDistanceSqr() > 0.04) dir = directionFromWind(level, pos);
        return dir;
    }

    /**
     * Turns counter-clockwise as seen from above. Vertical directions fall back to NORTH.
     */
    private static Direction rotateLeft(Direction direction) {
        return switch (direction) {
            case NORTH -> Direction.WEST;
            case WEST -> Direction.SOUTH;
            case SOUTH -> Direction.EAST;
            case EAST -> Direction.NORTH;
            default -> Direction.NORTH;
        };
    }

    private static Direction rotateRight(Direction direction) {
        return switch (direction) {
            case NORTH -> Direction.EAST;
            case EAST -> Direction.SOUTH;
            case SOUTH -> Direction.WEST;
            case WEST -> Direction.NORTH;
            default -> Direction.SOUTH;
        };
    }

    /**
     * Packs 16 bits of the dimension id's hash into bits 48 to 63, the 24-bit x cell into bits 24
     * to 47, and the 24-bit z cell into bits 0 to 23. Because the ranges do not overlap, the XOR
     * acts as an OR. For example, block x 100 lies in cell 12, and block z −20 lies in cell −3,
     * stored as 0xFFFFFD.
     */
    private static long surgeCacheKey(ServerLevel level, BlockPos pos) {
        long dim = level.dimension().location().hashCode() & 0xFFFFL;
        long x = (pos.getX() >> 3) & 0xFFFFFFL;
        long z = (pos.getZ() >> 3) & 0xFFFFFFL;
        return (dim << 48) ^ (x << 24) ^ z;
    }

    private static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private record CycloneContext(Storm storm, double distance, double activeRadius) {
    }

    private record SurgeWater(BlockPos pos, int distanceSq) {
    }

    private record CachedSurgeWater(BlockPos waterPos, int distanceSq, long gameTime) {
    }

    /**
     * Returns the first position above the column's highest motion-blocking block, which is where
     * a puddle would sit. It returns null for unloaded columns and for columns with nothing above
     * the minimum build height.
     */
    private static BlockPos resolveSurfacePos(ServerLevel level, int x, int z) {
        BlockPos probe = new BlockPos(x, level.getMinBuildHeight(), z);
        if (!level.isLoaded(probe)) return null;
        LevelChunk chunk = level.getChunk(x >> 4, z >> 4);
        int localX = x & 15;
        int localZ = z & 15;
        int y = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING, localX, localZ);
        if (y <= level.getMinBuildHeight()) return null;
        return new BlockPos(x, y, z);
    }
}
