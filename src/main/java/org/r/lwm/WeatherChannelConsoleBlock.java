/*
 * Console block with a horizontal facing. It defaults to NORTH, and a placed console turns its
 * front toward the player who placed it.
 */
package org.r.lwm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.Nullable;

/**
 * Job site of the weather observer villager; every facing counts as its POI.
 */
public class WeatherChannelConsoleBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<WeatherChannelConsoleBlock> CODEC = simpleCodec(WeatherChannelConsoleBlock::new);

    public WeatherChannelConsoleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING is added here, during the super constructor, before registerDefaultState sets it;
        // without it, setValue in the constructor would fail.
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The player's horizontal direction is used, so looking up or down still picks a side. Its
        // opposite turns the front toward the player.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }
}
