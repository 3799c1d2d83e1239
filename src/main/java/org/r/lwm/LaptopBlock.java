/*
 * Declares a horizontally facing laptop with a LaptopBlockEntity. On placement it turns to face
 * the player. An empty hand opens the laptop screen on the client. Holding a storm data core skips
 * the block's own use, so the core item handles the click, while any other item falls through to
 * the default behaviour.
 */
package org.r.lwm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;
import org.r.lwm.client.ClientScreens;

/**
 * Horizontally facing laptop; its lid shows a mini radar and right-click opens the home screen.
 */
public class LaptopBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * The codec rebuilds the block from its properties alone.
     */
    public static final MapCodec<LaptopBlock> CODEC = simpleCodec(LaptopBlock::new);

    public LaptopBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The stored default faces north, and placement replaces it.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without FACING in the definition, the setValue calls in the constructor and at placement
        // would fail.
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces the player: the laptop takes the opposite of the direction the player looks, so
        // its front points back at them.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LaptopBlockEntity(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // A storm data core loads its station into the laptop through the item's own useOn, so the
        // screen is not opened for it.
        if (stack.getItem() instanceof StormDataCoreItem) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        // For any other item, the default returns PASS_TO_DEFAULT_BLOCK_INTERACTION, so the click
        // goes on to useWithoutItem and opens the screen.
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The screen opens on the client after the laptop's synced links are copied there.
        if (level.isClientSide) {
            ClientScreens.openLaptop(pos);
        }
        // Both sides end the interaction. The client gets SUCCESS and the server gets CONSUME.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
