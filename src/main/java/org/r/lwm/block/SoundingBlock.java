/*
 * Ties a block to a SoundingBlockEntity. The game creates that entity for each placed block, and
 * the server ticker returned here drives its periodic sampling. A right-click on the server opens
 * the entity's menu and writes the block position into the menu's extra data so the client side
 * can locate it. On the client the block gets neither a ticker nor a menu opening, only an
 * interaction result.
 */
package org.r.lwm.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;
import org.r.lwm.Lwm;
import org.r.lwm.block.entity.SoundingBlockEntity;

/**
 * Samples PMWeather soundings on the server and opens the sounding menu for the player who uses
 * it.
 */
public class SoundingBlock extends BaseEntityBlock {
    /**
     * Built from the properties-only constructor, which is the shape simpleCodec needs; codec()
     * hands back this same instance.
     */
    public static final MapCodec<SoundingBlock> CODEC = simpleCodec(SoundingBlock::new);

    public SoundingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so MODEL is needed for the
        // block's model to be drawn at all.
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SoundingBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu type reads exactly one BlockPos from the extra data.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof SoundingBlockEntity sounding) {
            // The lambda runs on the server and fills the buffer the client-side menu constructor
            // later reads back.
            serverPlayer.openMenu(sounding, buf -> buf.writeBlockPos(pos));
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server. It is returned even
        // when no menu opened, for instance if the block entity at pos is missing or of another
        // type.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * The double cast is unchecked but holds, because the type comparison guarantees T is the
     * sounding entity type. Returning null leaves the client, and any other entity type, without a
     * ticker.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server samples; the menu's data slots carry the values to the client.
        return !level.isClientSide && type == Lwm.SOUNDING_BLOCK_ENTITY.get()
                ? (BlockEntityTicker<T>) (BlockEntityTicker<SoundingBlockEntity>) SoundingBlockEntity::tick
                : null;
    }
}
