/*
 * An item whose right-click opens the season outlook screen on the client; on the server it only
 * returns the unchanged stack as a handled use.
 */
package org.r.lwm;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Opens the day 1-5 season outlook of the linked station.
 */
public class SeasonOutlookItem extends Item {
    public SeasonOutlookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Only the client side opens the screen; the server's handling of the same use skips the
        // call.
        if (level.isClientSide) {
            org.r.lwm.client.ClientScreens.openSeasonOutlook();
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
