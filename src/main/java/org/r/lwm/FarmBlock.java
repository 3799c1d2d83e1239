/*
 * Declares the farm block. It creates a FarmBlockEntity for storage and opens the farm menu when
 * used with an empty hand. The menu is created only on the server. Its constructor receives the
 * block position, and the same position is sent to the client as extra menu data so both sides
 * build a FarmMenu for the same block.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Right-click opens the farm menu; the block position is written as the menu's extra data, which
 * createFarmMenuType reads back on the client.
 */
public class FarmBlock extends Block implements EntityBlock {
    public FarmBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FarmBlockEntity(pos, state);
    }

    /**
     * Opening happens only on the server. The client returns SUCCESS so the hand swings, and it
     * waits for the server's menu packet.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide) {
            // The lambda captures pos for the server-side menu. The buffer writer sends the same
            // pos to the client, where it must be read back in the same order.
            player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new FarmMenu(id, inventory, pos), Component.literal("Farm")),
                    buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
