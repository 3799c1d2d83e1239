/*
 * Single-stack tool that records two selection corners on the stack: a plain click on a block sets
 * the first corner, a sneak-click sets the second, and right-clicking in the air opens the rater
 * screen on the client.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class TornadoRaterItem extends Item {

    public TornadoRaterItem(Properties props) {
        super(props.stacksTo(1));
    }
    
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level world = context.getLevel();
        Player player = context.getPlayer();
        // Without a player the click is passed on and nothing is recorded.
        if (player == null) return InteractionResult.PASS;

        ItemStack stack = context.getItemInHand();
        BlockPos pos = context.getClickedPos();
        
        // 1. SELECTION LOGIC
        if (player.isShiftKeyDown()) {
            // The position is written on both sides; only the server sends the message, so it
            // appears once.
            stack.set(Lwm.SELECTION_POS2.get(), pos);
            if (!world.isClientSide) {
                player.displayClientMessage(Component.literal("§aPosition 2 set!").append(" (" + pos.toShortString() + ")"), true);
            }
        } else {
            stack.set(Lwm.SELECTION_POS1.get(), pos);
            if (!world.isClientSide) {
                player.displayClientMessage(Component.literal("§bPosition 1 set!").append(" (" + pos.toShortString() + ")"), true);
            }
        }

        // 2. DEBUG (client side only, printed to standard output)
        if (world.isClientSide) {
            System.out.println("CLIENT CLICKED: " + pos.toShortString());
            System.out.println("CLIENT ITEM POS 1 IS NOW: " + stack.get(Lwm.SELECTION_POS1.get()));
        }

        // SUCCESS is returned on both sides whenever a player is present.
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
        // Open GUI (Client side only)
        if (world.isClientSide) {
            org.r.lwm.client.ClientScreens.openTornadoRater();
        }
        
        // Returns success on both sides; the server does nothing else with the stack.
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }
}
