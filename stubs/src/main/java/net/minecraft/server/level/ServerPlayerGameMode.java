// Stand-in for Minecraft 1.21.1: how a player's clicks act on items and blocks (also used client side)
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** Breaks the block as a survival player does: playerWillDestroy, remove, drops. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        BlockState destroyed = state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean removed = level.removeBlock(pos, false);
        if (removed) {
            destroyed.getBlock().destroy(level, pos, destroyed);
            if (!player.isCreative() && level instanceof ServerLevel serverLevel) {
                // Drops come whatever the held tool, and the item takes no wear; the game drops
                // only when the player has the correct tool for the block and calls the item's
                // mineBlock first.
                level.droppedItems.addAll(Block.getDrops(destroyed, serverLevel, pos, blockEntity, player, player.getMainHandItem()));
            }
        }
        return removed;
    }

    /** MC's order: the block's useItemOn, then useWithoutItem (main hand), then the item's useOn. */
    public static InteractionResult useItemOnBlock(Player player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        BlockState state = level.getBlockState(hitResult.getBlockPos());
        boolean bypass = player.isSecondaryUseActive() && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
        if (!bypass) {
            ItemInteractionResult itemResult = state.useItemOn(player.getItemInHand(hand), level, player, hand, hitResult);
            if (itemResult.consumesAction()) return itemResult.result();
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult result = state.useWithoutItem(level, player, hitResult);
                if (result.consumesAction()) return result;
            }
        }
        if (!stack.isEmpty() && !player.getCooldowns().isOnCooldown(stack.getItem())) {
            return stack.useOn(new UseOnContext(level, player, hand, stack, hitResult));
        }
        return InteractionResult.PASS;
    }

    /** Uses the item in the air and puts the resulting stack in the hand. */
    public static InteractionResult useItemInAir(Player player, Level level, ItemStack stack, InteractionHand hand) {
        if (player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> holder = stack.use(level, player, hand);
        ItemStack result = holder.getObject();
        if (result != stack || result.getCount() != stack.getCount()) {
            player.setItemInHand(hand, result);
        }
        return holder.getResult();
    }
}
