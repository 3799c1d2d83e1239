// Stand-in for Minecraft 1.21.1: a fixed-size list of item stacks
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /**
     * Does nothing here; abstract in Minecraft.
     */
    default void setChanged() {
    }
}
