/*
 * Right-clicking the item opens the weather radio screen on the client side only. The server does
 * nothing but report success.
 */
package org.r.lwm.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Opens the weather radio screen on the client.
 */
public class WalkieTalkieItem extends Item {
    public WalkieTalkieItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide) {
            org.r.lwm.client.ClientScreens.openWalkieTalkie();
        }
        // sidedSuccess gives SUCCESS on the client, which swings the hand, and CONSUME on the
        // server. The held stack is returned unchanged.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
