package org.r.lwm;

import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.r.lwm.item.CredItem;

/**
 * Slotless store menu. The screen sends a button id: below 1000 buys BUY_ITEMS[id], 1000 and above
 * sells SELL_ITEMS[id - 1000], one item at today's price.
 */
public class StoreMenu extends AbstractContainerMenu {
    public StoreMenu(int windowId, Inventory playerInventory) {
        super(Lwm.STORE_MENU.get(), windowId);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        boolean buying = id < 1000;
        List<MarketPrices.MarketItem> items = buying ? MarketPrices.BUY_ITEMS : MarketPrices.SELL_ITEMS;
        int index = buying ? id : id - 1000;
        // Negative ids and ids past either list are refused. Id 1000 maps to SELL_ITEMS[0].
        if (index < 0 || index >= items.size()) return false;
        MarketPrices.MarketItem entry = items.get(index);
        // The price is read once, so the charge or payout always matches the value that was
        // checked.
        int price = entry.getCurrentPrice(player.level());
        Inventory inventory = player.getInventory();

        if (buying) {
            // Refused, with nothing changed, when the batteries hold less than the price.
            if (!CredItem.spendCreds(player, price)) return false;
            ItemStack bought = new ItemStack(entry.item());
            // With a full inventory the bought item is dropped at the player rather than lost
            // after payment.
            if (!inventory.add(bought)) player.drop(bought, false);
            return true;
        }

        // Sells one item from the first matching slot in container order, one item per click.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.is(entry.item())) {
                stack.shrink(1);
                CredItem.addCreds(player, price);
                return true;
            }
        }
        // The player holds none of the item.
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Slotless and tied to no block, so it is never closed for being out of reach.
        return true;
    }
}
