package org.r.lwm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.Nullable;

/**
 * A TV screen tile. Tiles with the same facing placed side by side form one wall, whose mode and
 * links live in the origin tile's entity (see {@link TvWallLayout}).
 */
public class TvBlock extends DirectionalBlock implements EntityBlock {
    public static final MapCodec<TvBlock> CODEC = simpleCodec(TvBlock::new);

    public TvBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // North is only the default; placement always sets the facing.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The screen faces the placing player, also when looking up or down at a floor or ceiling.
        return this.defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TvBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only the server moves wall settings.
        if (level.isClientSide) return;
        Direction facing = state.getValue(FACING);
        TvWallLayout wall = TvWallLayout.find(level, pos, facing);
        // A new tile can become the wall's origin (placed left of or below it), so the settings are
        // moved to the origin from whichever tile of the wall, or neighbouring wall, still has them.
        if (!(level.getBlockEntity(wall.origin()) instanceof TvBlockEntity origin) || origin.hasWallConfiguration()) return;
        // The first configured tile found, going across x and then up y, gives its settings.
        for (int x = 0; x < wall.width(); x++) {
            for (int y = 0; y < wall.height(); y++) {
                if (level.getBlockEntity(wall.origin().relative(wall.right(), x).relative(wall.up(), y)) instanceof TvBlockEntity tv
                        && tv.hasWallConfiguration()) {
                    origin.copyWallConfigurationFrom(tv);
                    return;
                }
            }
        }
        // Otherwise the four in-plane neighbours of the new tile are checked, and the first one
        // whose own wall origin is configured gives its settings.
        for (Direction side : new Direction[]{wall.right(), wall.right().getOpposite(), wall.up(), wall.up().getOpposite()}) {
            BlockState neighbour = level.getBlockState(pos.relative(side));
            // FACING is read only after checking the block is a TvBlock; other blocks may lack the
            // property and getValue would throw.
            if (neighbour.getBlock() instanceof TvBlock && neighbour.getValue(FACING) == facing
                    && level.getBlockEntity(pos.relative(side)) instanceof TvBlockEntity tv
                    && tv.getOriginEntity().hasWallConfiguration()) {
                origin.copyWallConfigurationFrom(tv.getOriginEntity());
                return;
            }
        }
    }
}
