/*
 * A plain item with no behaviour beyond that of the base Item class.
 */
package org.r.lwm;

import net.minecraft.world.item.Item;

public class SmokeStickItem extends Item {
    public SmokeStickItem(Item.Properties properties) {
        super(properties);
    }
}
