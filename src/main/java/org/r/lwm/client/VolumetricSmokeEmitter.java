/*
 * On each client tick when the config option is on and a level, player and unpaused game are
 * present, a counter lets every fourth such tick scan a cylinder around the player for smoke
 * sources. Smoke sources are lit campfires, fire, lit furnaces, smokers or blast furnaces, and
 * blocks whose registry name suggests a chimney. Each source found rolls a chance by its kind and
 * may spawn the mod's volumetric smoke particle. Open fire, campfires and chimney-like blocks can
 * add a second puff, and fire or campfires can add flame and lava specks. One pass stops after
 * eight emissions, and all rolls share one static random source.
 */
package org.r.lwm.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.r.lwm.Config;
import org.r.lwm.Lwm;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "lwm", value = Dist.CLIENT)
public final class VolumetricSmokeEmitter {
    private static final RandomSource RANDOM = RandomSource.create();

    /**
     * The scan runs on one counted tick in four.
     */
    private static final int TICK_INTERVAL = 4;
    /**
     * Columns within radius 8 of the player, across 11 layers from 5 below to 5 above, are
     * checked.
     */
    private static final int HORIZONTAL_RADIUS = 8;
    private static final int VERTICAL_RADIUS = 5;
    /**
     * The loops stop once this cap is reached. Because dx runs upward from -8, sources on the
     * negative-x side win when more than eight qualify.
     */
    private static final int MAX_EMISSIONS_PER_PASS = 8;

    /**
     * Counted only when the early checks pass, so paused ticks are skipped. If it overflows, the
     * every-fourth spacing still holds, since 2^32 is a multiple of 4 and Integer.MIN_VALUE % 4 is
     * 0.
     */
    private static int tickCounter;

    private VolumetricSmokeEmitter() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;

        if (!Config.enableVolumetricSmokeReplacement || level == null || minecraft.player == null || minecraft.isPaused()) {
            return;
        }

        // Post-increment means the very first counted tick (counter 0) runs a scan.
        if ((tickCounter++ % TICK_INTERVAL) != 0) {
            return;
        }

        BlockPos center = minecraft.player.blockPosition();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int emissions = 0;

        for (int dx = -HORIZONTAL_RADIUS; dx <= HORIZONTAL_RADIUS && emissions < MAX_EMISSIONS_PER_PASS; dx++) {
            for (int dy = -VERTICAL_RADIUS; dy <= VERTICAL_RADIUS && emissions < MAX_EMISSIONS_PER_PASS; dy++) {
                for (int dz = -HORIZONTAL_RADIUS; dz <= HORIZONTAL_RADIUS && emissions < MAX_EMISSIONS_PER_PASS; dz++) {
                    // This trims the square to a circle: dx 8, dz 0 gives 64 and is kept, while dx
                    // 6, dz 6 gives 72 and is skipped.
                    if ((dx * dx + dz * dz) > HORIZONTAL_RADIUS * HORIZONTAL_RADIUS) {
                        continue;
                    }

                    pos.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                    BlockState state = level.getBlockState(pos);
                    if (!isSmokeSource(state)) {
                        continue;
                    }

                    // nextFloat lies in [0, 1), so a source emits when the roll is at most its
                    // chance.
                    if (RANDOM.nextFloat() > emissionChance(state)) {
                        continue;
                    }

                    spawnSmoke(level, pos, state);
                    emissions++;
                }
            }
        }
    }

    private static boolean isSmokeSource(BlockState state) {
        return isLitCampfire(state) || isOpenFire(state) || isLitFurnaceSource(state) || isChimneyLike(state);
    }

    /**
     * The checks run in order, so a block matching several kinds takes the first: chimney-like
     * before campfire before furnace. Only open fire reaches the final 0.48.
     */
    private static float emissionChance(BlockState state) {
        if (isChimneyLike(state)) {
            return 0.72F;
        }
        if (isLitCampfire(state)) {
            return 0.66F;
        }
        if (isLitFurnaceSource(state)) {
            return 0.38F;
        }
        return 0.48F;
    }

    private static void spawnSmoke(ClientLevel level, BlockPos pos, BlockState state) {
        boolean campfire = isLitCampfire(state);
        boolean furnace = isLitFurnaceSource(state);
        boolean chimney = isChimneyLike(state);
        boolean openFire = isOpenFire(state);
        boolean soulFire = state.is(Blocks.SOUL_FIRE) || state.is(Blocks.SOUL_CAMPFIRE);

        // A campfire spreads 0.46, so x and z fall within ±0.23 of the block centre, and the puff
        // starts 1.04 above the block's base.
        double spread = campfire || chimney ? 0.46D : (furnace ? 0.30D : 0.34D);
        double x = pos.getX() + 0.5D + (RANDOM.nextDouble() - 0.5D) * spread;
        double y = pos.getY() + (campfire || chimney ? 1.04D : (furnace ? 0.92D : (openFire ? 0.86D : 0.82D)));
        double z = pos.getZ() + 0.5D + (RANDOM.nextDouble() - 0.5D) * spread;
        // The low 7 bits of the packed position offset the phase so nearby sources don't sway
        // together. At 0.055 per tick, the x lean repeats about every 114 ticks and the z lean,
        // scaled by 0.83, about every 138.
        double plumeTime = (level.getGameTime() + (pos.asLong() & 127L)) * 0.055D;
        double plumeLeanX = Math.sin(plumeTime) * (openFire ? 0.010D : 0.007D);
        double plumeLeanZ = Math.cos(plumeTime * 0.83D) * (openFire ? 0.010D : 0.007D);
        double jitter = openFire ? 0.019D : (campfire || chimney ? 0.015D : 0.009D);
        double xSpeed = (RANDOM.nextDouble() - 0.5D) * jitter + plumeLeanX;
        // A campfire or chimney rises at 0.045 plus up to 0.020 per tick; open fire rises at 0.040
        // plus up to 0.030.
        double ySpeed = (campfire || chimney ? 0.045D : (furnace ? 0.033D : 0.040D)) + RANDOM.nextDouble() * (openFire ? 0.030D : 0.020D);
        double zSpeed = (RANDOM.nextDouble() - 0.5D) * jitter + plumeLeanZ;
        level.addParticle(Lwm.VOLUMETRIC_SMOKE.get(), x, y, z, xSpeed, ySpeed, zSpeed);

        // The second puff copies the first one's motion, slightly damped and nudged, with a 36%
        // chance for open fire and 24% for campfires and chimneys.
        if ((campfire || chimney || openFire) && RANDOM.nextFloat() < (openFire ? 0.36F : 0.24F)) {
            level.addParticle(
                    Lwm.VOLUMETRIC_SMOKE.get(),
                    x + (RANDOM.nextDouble() - 0.5D) * 0.16D,
                    y + (openFire ? 0.05D : 0.08D),
                    z + (RANDOM.nextDouble() - 0.5D) * 0.16D,
                    xSpeed * 0.82D + (RANDOM.nextDouble() - 0.5D) * 0.006D,
                    ySpeed * 0.86D,
                    zSpeed * 0.82D + (RANDOM.nextDouble() - 0.5D) * 0.006D
            );
        }

        // Furnaces and chimney-like blocks pass false here, so only fire and campfires get flame
        // or lava specks.
        spawnFireDetail(level, x, y, z, soulFire, openFire || campfire);
    }

    private static void spawnFireDetail(ClientLevel level, double x, double y, double z, boolean soulFire, boolean visibleFlameSource) {
        if (!visibleFlameSource) {
            return;
        }

        // Flames start 0.08 to 0.18 below the smoke origin so they appear beneath the plume.
        if (RANDOM.nextFloat() < 0.34F) {
            level.addParticle(
                    soulFire ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.SMALL_FLAME,
                    x + (RANDOM.nextDouble() - 0.5D) * 0.14D,
                    y - 0.18D + RANDOM.nextDouble() * 0.10D,
                    z + (RANDOM.nextDouble() - 0.5D) * 0.14D,
                    (RANDOM.nextDouble() - 0.5D) * 0.010D,
                    0.010D + RANDOM.nextDouble() * 0.018D,
                    (RANDOM.nextDouble() - 0.5D) * 0.010D
            );
        }

        // Soul fire never gets lava specks.
        if (!soulFire && RANDOM.nextFloat() < 0.10F) {
            level.addParticle(
                    ParticleTypes.LAVA,
                    x + (RANDOM.nextDouble() - 0.5D) * 0.20D,
                    y - 0.25D,
                    z + (RANDOM.nextDouble() - 0.5D) * 0.20D,
                    (RANDOM.nextDouble() - 0.5D) * 0.018D,
                    0.018D + RANDOM.nextDouble() * 0.018D,
                    (RANDOM.nextDouble() - 0.5D) * 0.018D
            );
        }
    }

    private static boolean isLitCampfire(BlockState state) {
        // A campfire state without a LIT property counts as lit.
        return (state.is(Blocks.CAMPFIRE) || state.is(Blocks.SOUL_CAMPFIRE))
                && (!state.hasProperty(BlockStateProperties.LIT) || state.getValue(BlockStateProperties.LIT));
    }

    private static boolean isOpenFire(BlockState state) {
        return state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE);
    }

    /**
     * Unlike campfires, these need the LIT property to be present and true.
     */
    private static boolean isLitFurnaceSource(BlockState state) {
        return (state.is(Blocks.FURNACE) || state.is(Blocks.SMOKER) || state.is(Blocks.BLAST_FURNACE))
                && state.hasProperty(BlockStateProperties.LIT)
                && state.getValue(BlockStateProperties.LIT);
    }

    private static boolean isChimneyLike(BlockState state) {
        // Matching is by registry name only: "chimney", "smokestack" or "smoke_stack" count in any
        // namespace. In the pmweather namespace, "smoke", "chimney", "fire" or "burn" also count.
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String path = key.getPath();
        boolean vanillaLike = path.contains("chimney")
                || path.contains("smokestack")
                || path.contains("smoke_stack");
        boolean pmWeatherSmokeSource = key.getNamespace().equals("pmweather")
                && (path.contains("smoke") || path.contains("chimney") || path.contains("fire") || path.contains("burn"));
        return vanillaLike || pmWeatherSmokeSource;
    }
}
