/*
 * An item whose right-click opens the research screen on the client; the server only reports the
 * use as handled and leaves the held stack as it is.
 */
package org.r.lwm;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Opens the storm research screen with the holder's progress.
 */
public class ResearchBinderItem extends Item {
    public ResearchBinderItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Only the client side opens a screen, so the server's handling of the same use never
        // calls ClientScreens.
        if (level.isClientSide) {
            org.r.lwm.client.ClientScreens.openResearch();
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
