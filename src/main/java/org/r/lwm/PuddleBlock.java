/*
 * A puddle's depth and its side joins live entirely in its block state. LAYERS is used directly as
 * the height of the outline shape. During random ticks the puddle drains whenever rain does not
 * reach the space above, and the block is removed once no layers remain. Scheduled ticks and
 * removals rerun joinSides on the block and on its four horizontal neighbours, so each puddle's
 * side flags keep matching whether a puddle sits on that side.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Water puddle placed and grown by PuddleSpawner. LAYERS is the depth in sixteenths of a block;
 * NORTH..WEST mark sides joined to a neighbouring puddle, which the renderer seams together.
 */
public class PuddleBlock extends Block implements EntityBlock {
    /**
     * Runs from 1 to 16; zero is never stored, because draining to zero or below removes the block
     * instead.
     */
    public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, 16);
    public static final DirectionProperty FLOW_DIR = DirectionProperty.create("flow_dir", Direction.Plane.HORIZONTAL);
    public static final BooleanProperty MOVING = BooleanProperty.create("moving");
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;

    public PuddleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // This runs after super() has built stateDefinition through createBlockStateDefinition, so
        // every property is already known; a new puddle starts one layer deep with no joined
        // sides.
        registerDefaultState(stateDefinition.any()
                .setValue(LAYERS, 1).setValue(FLOW_DIR, Direction.NORTH).setValue(MOVING, false)
                .setValue(NORTH, false).setValue(SOUTH, false).setValue(EAST, false).setValue(WEST, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property that the constructor sets must be added here, because setValue throws on
        // a property missing from the definition.
        builder.add(LAYERS, FLOW_DIR, MOVING, NORTH, SOUTH, EAST, WEST);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PuddleBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The height in pixels equals LAYERS: for example, 8 layers give a box from y 0 to 8, half
        // a block tall.
        return Block.box(0, 0, 0, 16, state.getValue(LAYERS), 16);
    }

    /**
     * The spawner schedules this on every place and grow: it joins this puddle and its neighbours
     * on the sides where they touch.
     */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Both steps are needed, because a neighbour's flag toward this position only changes when
        // that neighbour reruns joinSides.
        joinSides(level, pos);
        joinNeighbours(level, pos);
    }

    /**
     * Out of the rain the ground soaks the puddle up: about surfaceAbsorption layers per random
     * tick, the fraction as a chance. The last layer gone, the block is removed.
     */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // While rain falls on the space above, the puddle does not drain at all.
        if (level.isRainingAt(pos.above())) return;
        float absorption = PuddleSpawner.surfaceAbsorption(level, pos);
        // The whole part of the absorption always drains, and the fraction is a chance of one more
        // layer: at 1.3, one layer drains, plus a second 30% of the time; at 0.4, one layer drains
        // 40% of the time and none otherwise.
        int drained = (int) absorption + (random.nextFloat() < absorption % 1.0F ? 1 : 0);
        // When nothing drains, the block is left untouched and no update is sent.
        if (drained <= 0) return;
        int layers = state.getValue(LAYERS) - drained;
        if (layers > 0) {
            // Flag 3 notifies the neighbouring blocks and sends the new state to clients.
            level.setBlock(pos, state.setValue(LAYERS, layers), 3);
        } else {
            // The block is removed before the neighbours are joined, because joinSides reads the
            // level and must see this spot as empty so their flags toward it become false.
            level.removeBlock(pos, false);
            joinNeighbours(level, pos);
        }
    }

    private void joinNeighbours(ServerLevel level, BlockPos pos) {
        // Covers only north, east, south and west; blocks above and below are never joined.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            joinSides(level, pos.relative(dir));
        }
    }

    private void joinSides(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Any position that does not hold this puddle block is skipped, so joinNeighbours can call
        // this on every side without checking first.
        if (!state.is(this)) return;
        BlockState joined = state
                .setValue(NORTH, level.getBlockState(pos.north()).is(this))
                .setValue(SOUTH, level.getBlockState(pos.south()).is(this))
                .setValue(EAST, level.getBlockState(pos.east()).is(this))
                .setValue(WEST, level.getBlockState(pos.west()).is(this));
        // setValue returns the same shared state object when no value changes, so the identity
        // check skips the write whenever all four flags already match.
        if (joined != state) level.setBlock(pos, joined, 3);
    }
}
