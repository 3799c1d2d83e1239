/*
 * A plain item with no behaviour beyond that of the base Item class.
 */
package org.r.lwm;

import net.minecraft.world.item.Item;

public class RotateStickItem extends Item {
    public RotateStickItem(Item.Properties properties) {
        super(properties);
    }
}
