/*
 * Block that holds a StormProjectorBlockEntity and draws as a plain model. Using it with an empty
 * hand opens the projector status screen, but only on the client side.
 */
package org.r.lwm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;
import org.r.lwm.client.ClientScreens;

public class StormProjectorBlock extends BaseEntityBlock {
    /**
     * Built by simpleCodec from the properties constructor and handed out by codec(), so the block
     * is rebuilt from its properties alone.
     */
    public static final MapCodec<StormProjectorBlock> CODEC = simpleCodec(StormProjectorBlock::new);

    public StormProjectorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The block is drawn from its block model, not left to a block entity renderer.
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed projector gets its own fresh entity at its position.
        return new StormProjectorBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The status reads the client's radar tracker state, so it opens only on the client.
        if (level.isClientSide) {
            ClientScreens.openStormProjectorStatus();
        }
        // Success is reported on both sides, so the server also treats the click as handled even
        // though it opens nothing.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
