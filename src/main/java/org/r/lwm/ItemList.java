package org.r.lwm;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ItemList {
    /**
     * Crops the farm can be set to. The farm screen lays them out in four rows of eight, so the
     * list holds at most 32.
     */
    public static final List<Item> FARMABLE_ITEMS = List.of(
            Items.WHEAT,
            Items.CARROT,
            Items.POTATO,
            Items.BEETROOT,
            Items.MELON_SLICE,
            Items.PUMPKIN,
            Items.SUGAR_CANE,
            Items.COCOA_BEANS,
            Items.SWEET_BERRIES,
            Items.NETHER_WART,
            Items.BAMBOO,
            Items.CACTUS
    );

    private ItemList() {
    }
}
