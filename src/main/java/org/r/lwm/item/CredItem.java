package org.r.lwm.item;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.r.lwm.Lwm;

/**
 * Cred battery: the creds sit on the stack in Lwm.CRED_AMOUNT, one amount per stack whatever its
 * count. A stack without the component holds 0.
 */
public class CredItem extends Item {
    public CredItem(Item.Properties properties) {
        super(properties);
    }

    public static int getCreds(ItemStack stack) {
        // Any other item counts as 0, so every inventory slot can be summed without filtering.
        return stack.getItem() instanceof CredItem ? stack.getOrDefault(Lwm.CRED_AMOUNT.get(), 0) : 0;
    }

    /**
     * Sums the creds of every battery in the player's inventory.
     */
    public static int getAnyInventoryCreds(Player player) {
        Inventory inventory = player.getInventory();
        int total = 0;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            total += getCreds(inventory.getItem(i));
        }
        return total;
    }

    /**
     * Takes the amount from the batteries in slot order. When they hold less than that in total,
     * nothing is taken and false is returned.
     */
    public static boolean spendCreds(Player player, int amount) {
        // The total is checked before any stack changes, so a short balance leaves every battery
        // untouched.
        if (getAnyInventoryCreds(player) < amount) return false;
        Inventory inventory = player.getInventory();
        // Stops as soon as the amount is covered; an amount of zero or less changes nothing and
        // returns true.
        for (int i = 0; i < inventory.getContainerSize() && amount > 0; i++) {
            ItemStack stack = inventory.getItem(i);
            // Batteries of 5 and 10 paying 8: the first drops to 0 and the second to 7.
            int taken = Math.min(amount, getCreds(stack));
            if (taken <= 0) continue;
            // A drained battery keeps an amount of 0 and stays in the inventory.
            stack.set(Lwm.CRED_AMOUNT.get(), getCreds(stack) - taken);
            amount -= taken;
        }
        return true;
    }

    /**
     * Adds the amount to the first battery in the inventory, or hands the player a new battery
     * holding it when there is none.
     */
    public static void addCreds(Player player, int amount) {
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            // The first battery in slot order receives the whole amount, even one at 0.
            if (stack.getItem() instanceof CredItem) {
                stack.set(Lwm.CRED_AMOUNT.get(), getCreds(stack) + amount);
                return;
            }
        }
        ItemStack battery = new ItemStack(Lwm.CRED_BATTERY.get());
        battery.set(Lwm.CRED_AMOUNT.get(), amount);
        // With no room in the inventory, the new battery is dropped at the player.
        if (!inventory.add(battery)) player.drop(battery, false);
    }
}
