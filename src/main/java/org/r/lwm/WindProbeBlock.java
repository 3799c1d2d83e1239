/*
 * Block that reports local wind speed and direction. It prefers the nearest anemometer block
 * entity in range and otherwise falls back to the PmWeatherCompat wind field or the tracker's
 * cached speed. sampleWind is the single entry point: it tries nearestAnemometerSample first,
 * which reads rotor spin through readAnemometerSpeedMph and readFloatField, and only then falls
 * back to the field. The comparator output and the client readout are both derived from one
 * WindSample, so within a single call they agree. Every speed is converted from metres per second
 * to mph with the shared factor.
 */
package org.r.lwm;

import com.mojang.serialization.MapCodec;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.r.lwm.client.BlockStatusScreen;

public class WindProbeBlock extends BaseEntityBlock {
    /**
     * Codec built from the single Properties constructor and returned by codec().
     */
    public static final MapCodec<WindProbeBlock> CODEC = simpleCodec(WindProbeBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    private static final double METERS_PER_SECOND_TO_MPH = 2.23694D;

    /**
     * Outline shape made of four stacked boxes in sixteenths of a block, centred on the block's
     * X/Z middle. It ignores FACING, so rotating the block does not change its hit box.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(4, 0, 4, 12, 1.5, 12),
            Block.box(6.75, 1.5, 6.75, 9.25, 14, 9.25),
            Block.box(4.5, 9.5, 4.5, 11.5, 13.5, 11.5),
            Block.box(7.25, 13.5, 7.25, 8.75, 16, 8.75)
    );

    public WindProbeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Facing defaults to north until getStateForPlacement sets it.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // Turns the front back toward the placing player; for example, a player looking east
        // places it facing west.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WindProbeBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Comparator strength is the sustained speed divided by 8, rounded and clamped to 0..15.
        // For example, 40 mph gives 5, while 130 mph gives 16.25, which rounds to 16 and is
        // clamped to 15. Each comparator query rescans nearby block entities through sampleWind.
        return Mth.clamp((int) Math.round(sampleWind(level, pos).speedMph() / 8.0D), 0, 15);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Only the client samples the wind and opens the readout; the server side just reports the
        // use as handled through sidedSuccess.
        if (level.isClientSide) {
            WindSample sample = sampleWind(level, pos);
            // The comparator line repeats the formula from getAnalogOutputSignal so the displayed
            // number matches the redstone output. The accent colour follows the gust speed.
            BlockStatusScreen.open(
                    Component.literal("Intercept Probe"),
                    Component.literal("PMWeather anemometer wind readout"),
                    List.of(
                            Component.literal("Sustained wind: " + Math.round(sample.speedMph()) + " mph " + sample.direction()),
                            Component.literal("Anemometer peak: " + Math.round(sample.gustMph()) + " mph"),
                            Component.literal("Signal source: " + sample.quality()),
                            Component.literal("Comparator output: " + Mth.clamp((int) Math.round(sample.speedMph() / 8.0D), 0, 15)),
                            Component.literal("Place near a PMWeather anemometer for hardware wind.")
                    ),
                    severityColor(sample.gustMph())
            );
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    public static WindSample sampleWind(Level level, BlockPos pos) {
        // Any usable anemometer reading takes precedence over the wind field entirely.
        Optional<WindSample> anemometerSample = nearestAnemometerSample(level, pos);
        if (anemometerSample.isPresent()) {
            return anemometerSample.get();
        }

        Vec3 wind = PmWeatherCompat.wind(pos, level);
        boolean liveWeather = PmWeatherCompat.hasWeatherData(level);
        // Vector length in m/s converted to mph; for example, a length of 10 gives about 22.37
        // mph.
        double speedMph = wind.length() * METERS_PER_SECOND_TO_MPH;
        // When the field is effectively calm (0.1 mph or less) but the tracker holds a positive
        // cached speed, that speed is used instead. No vector is known in that case, so the
        // direction is "variable" and both components are zero, which makes hasDirectionalWind
        // false.
        if (speedMph <= 0.1D && TornadoTrackerEvent.getWindSpeed() > 0.0F) {
            speedMph = Math.max(0.0D, TornadoTrackerEvent.getWindSpeed()) * METERS_PER_SECOND_TO_MPH;
            return new WindSample(speedMph, speedMph, "variable", "cached PMWeather station wind", 0.0D, 0.0D);
        }
        // The quality text only records whether the level has live weather data; the speed comes
        // from the field either way, and gust always equals the sustained speed.
        String quality = liveWeather ? "PMWeather wind field (no anemometer nearby)" : "fallback wind field";
        return new WindSample(speedMph, speedMph, directionName(wind), quality, wind.x, wind.z);
    }

    /**
     * Returns the closest anemometer giving more than 0.1 mph. It returns empty when level or pos
     * is null or when no such anemometer is in range.
     */
    private static Optional<WindSample> nearestAnemometerSample(Level level, BlockPos pos) {
        if (level == null || pos == null) {
            return Optional.empty();
        }

        // Searches a cylinder with a 24-block horizontal radius reaching 8 blocks up and down,
        // which visits up to 49 x 17 x 49 offsets per call before the circular cut.
        int horizontalRadius = 24;
        int verticalRadius = 8;
        WindSample bestSample = null;
        double bestDistance = Double.MAX_VALUE;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int dx = -horizontalRadius; dx <= horizontalRadius; dx++) {
            for (int dy = -verticalRadius; dy <= verticalRadius; dy++) {
                for (int dz = -horizontalRadius; dz <= horizontalRadius; dz++) {
                    // Drops offsets outside the horizontal circle; for example, dx=20, dz=15 gives
                    // 625, which exceeds 576 and is skipped.
                    if ((dx * dx) + (dz * dz) > horizontalRadius * horizontalRadius) {
                        continue;
                    }

                    cursor.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    BlockEntity blockEntity = level.getBlockEntity(cursor);
                    // Anemometers are recognised by a case-insensitive match of "anemometer" in
                    // the block entity's class name, not by a type check.
                    if (blockEntity == null || !blockEntity.getClass().getName().toLowerCase().contains("anemometer")) {
                        continue;
                    }

                    // Squared distance is enough for ordering. Because of the >= test, the first
                    // anemometer visited wins a tie, and readings are only taken for candidates
                    // closer than the current best.
                    double distance = pos.distSqr(cursor);
                    if (distance >= bestDistance) {
                        continue;
                    }

                    double speedMph = readAnemometerSpeedMph(blockEntity);
                    Vec3 wind = PmWeatherCompat.wind(blockEntity.getBlockPos(), level);
                    // A stalled rotor falls back to the wind field at the anemometer's own
                    // position. If that is also calm, the anemometer is skipped and bestDistance
                    // is left unchanged, so a farther one can still win.
                    if (speedMph <= 0.1D) {
                        speedMph = wind.length() * METERS_PER_SECOND_TO_MPH;
                    }
                    if (speedMph <= 0.1D) {
                        continue;
                    }

                    bestDistance = distance;
                    // Direction always comes from the wind field vector, even when the speed came
                    // from the rotor.
                    bestSample = new WindSample(
                            speedMph,
                            speedMph,
                            directionName(wind),
                            "PMWeather anemometer at " + blockEntity.getBlockPos().toShortString(),
                            wind.x,
                            wind.z
                    );
                }
            }
        }

        return Optional.ofNullable(bestSample);
    }

    private static double readAnemometerSpeedMph(BlockEntity blockEntity) {
        // The field is read by name through reflection. When its value is 0.001 or less in
        // magnitude, prevSmoothAngleRotationalVel is read instead.
        float rotationalVelocity = readFloatField(blockEntity, "smoothAngleRotationalVel");
        if (Math.abs(rotationalVelocity) <= 0.001F) {
            rotationalVelocity = readFloatField(blockEntity, "prevSmoothAngleRotationalVel");
        }
        // Rotation magnitude is scaled by 150/200 to m/s and then converted to mph; for example,
        // 10 gives 7.5 m/s, about 16.8 mph. The sign is dropped, so spin direction does not
        // matter.
        double windMetersPerSecond = Math.abs(rotationalVelocity) * 150.0D / 200.0D;
        return windMetersPerSecond * METERS_PER_SECOND_TO_MPH;
    }

    /**
     * Walks from the target's class up through its superclasses, stopping before Object, and reads
     * the first declared field with this name. A non-numeric value returns 0 at once, and failing
     * at every level also yields 0.
     */
    private static float readFloatField(Object target, String fieldName) {
        Class<?> type = target.getClass();
        while (type != null && type != Object.class) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(target);
                return value instanceof Number number ? number.floatValue() : 0.0F;
            } catch (ReflectiveOperationException ignored) {
                type = type.getSuperclass();
            }
        }
        return 0.0F;
    }

    /**
     * Maps gust speed to an accent colour in four bands: at least 90, at least 58, at least 35,
     * and below 35 mph. For example, 60 mph falls in the second band.
     */
    private static int severityColor(double mph) {
        if (mph >= 90.0D) {
            return 0xFF3333;
        }
        if (mph >= 58.0D) {
            return 0xFF9A22;
        }
        if (mph >= 35.0D) {
            return 0xFFE83D;
        }
        return 0x38D6FF;
    }

    /**
     * Names the compass point the horizontal vector points toward, with +X as E and +Z as S. A
     * vector whose squared horizontal length is below 0.0001 is reported as "variable".
     */
    private static String directionName(Vec3 wind) {
        if (wind.horizontalDistanceSqr() < 0.0001D) {
            return "variable";
        }
        double degrees = Math.toDegrees(Math.atan2(wind.z, wind.x));
        String[] directions = {"E", "SE", "S", "SW", "W", "NW", "N", "NE"};
        // atan2 yields -180..180 degrees, so dividing by 45 and rounding gives -4..4, and floorMod
        // folds that into 0..7. For example, (-1, -1) gives -135, index -3, folded to 5, "NW"; (0,
        // 1) gives 90, index 2, "S".
        int index = Math.floorMod((int) Math.round(degrees / 45.0D), directions.length);
        return directions[index];
    }

    /**
     * Wind reading whose windX/windZ keep the raw field components for orientation; both are zero
     * when only a cached speed was available.
     */
    public record WindSample(double speedMph, double gustMph, String direction, String quality, double windX, double windZ) {
        public boolean hasDirectionalWind() {
            return windX * windX + windZ * windZ > 0.0001D;
        }

        /**
         * Yaw with +Z as 0 and +X as 90 degrees (arguments swapped relative to directionName); for
         * example, wind (1, 0) gives 90. Calm wind returns 0.
         */
        public float windYawDegrees() {
            if (!hasDirectionalWind()) {
                return 0.0F;
            }
            return (float) Math.toDegrees(Math.atan2(windX, windZ));
        }
    }
}
