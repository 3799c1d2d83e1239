/*
 * Declares the designer workbench. It carries a DesignerBlockEntity and renders its normal model.
 * Using it with an empty hand opens the designer screen for this position on the client only,
 * while the server just reports a consumed interaction.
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

/**
 * Workbench holding a voxel design; using it opens the designer screen on the client.
 */
public class DesignerBlock extends BaseEntityBlock {
    /**
     * The codec that codec() returns. It rebuilds the block from its properties alone, since the
     * block has no other constructor state.
     */
    public static final MapCodec<DesignerBlock> CODEC = simpleCodec(DesignerBlock::new);

    public DesignerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * BaseEntityBlock renders as invisible by default. Without this override the block's model
     * would not be drawn.
     */
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DesignerBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The screen edits a copy of the grid and sends it back with the designer payloads.
        if (level.isClientSide) {
            ClientScreens.openDesigner(pos);
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server. Both sides end the interaction here.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
