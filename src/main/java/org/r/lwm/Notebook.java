/*
 * An item whose right-click does nothing on the server except report the use as handled, and on
 * the client opens the notebook screen through ClientScreens.
 */
package org.r.lwm;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Opens the survey posts saved on this client.
 */
public class Notebook extends Item {
    public Notebook(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide) {
            org.r.lwm.client.ClientScreens.openNotebook();
        }
        // The held stack goes back unchanged; sidedSuccess gives SUCCESS on the client, so the arm
        // swings, and CONSUME on the server.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
