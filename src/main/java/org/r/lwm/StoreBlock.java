/*
 * A block that gives each placed copy a StoreBlockEntity. When it is used without an item taking
 * the click, it opens a StoreMenu titled Store for that player. The menu is created on the server,
 * and openMenu then has the player's client open the matching screen; the client side only reports
 * success.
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
 * Right-click opens the store menu; the menu carries no extra data.
 */
public class StoreBlock extends Block implements EntityBlock {
    public StoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StoreBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Menus have to be opened on the server side, which syncs the menu to the client; opening
        // one on the client alone would leave it without a server counterpart.
        if (!level.isClientSide) {
            // A new provider and a new StoreMenu are built on every click, each bound to the
            // clicking player's own inventory.
            player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new StoreMenu(id, inventory), Component.literal("Store")));
        }
        // The client gets SUCCESS, so the arm swings, and the server gets CONSUME, so in both
        // cases the click counts as handled.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
